package com.bravitro.iptv.data

/** Ordenação dos vídeos. */
enum class VodSort(val key: String, val label: String) {
    PADRAO("padrao", "Padrão"), RECENTES("recentes", "Recentes"),
    NOTA("nota", "Nota"), ANO("ano", "Ano"), AZ("az", "A-Z");
    /**
     * Cycles in declaration order, wrapping from AZ back to PADRAO.
     */
    fun next(): VodSort = entries.let { it[(ordinal + 1) % it.size] }
    companion object {
        /**
         * Null or unknown keys give PADRAO.
         */
        fun of(s: String?): VodSort = entries.firstOrNull { it.key == s } ?: PADRAO
    }
}
