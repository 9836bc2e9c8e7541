package com.bravitro.iptv.data

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Perfis — múltiplos perfis, cada um com as suas próprias preferências de dados.
 *
 * ⚠️ Compatibilidade: o perfil Principal (id 0) usa as prefs existentes — nada é migrado.
 * Só perfis CRIADOS usam ficheiros próprios ("bravitro_p<id>").
 */
object Profiles {
    /**
     * Id 0 uses the existing main prefs directly, so it must never be reassigned or deleted.
     */
    const val MAIN_ID = 0   // chave do perfil Principal (dados existentes)
    private const val LIST_KEY = "profiles_json"
    private const val CUR_KEY = "profile_current"
    const val MAX = 5

    // Paleta do design (avatares).
    val COLORS = listOf(0xFF22D3EE, 0xFF8B5CF6, 0xFFF97316, 0xFF16A34A, 0xFFEC4899, 0xFFEAB308)
    val COLOR_NAMES = listOf("Ciano", "Roxo", "Laranja", "Verde", "Rosa", "Amarelo")

    private lateinit var ctx: Context
    private lateinit var prefs: SharedPreferences
    private val gson = Gson()

    var list by mutableStateOf<List<Profile>>(listOf(Profile(MAIN_ID, "Principal")))
        private set
    var currentId by mutableIntStateOf(MAIN_ID)
        private set
    /** Overlay "Quem está assistindo?" visível. */
    var picking by mutableStateOf(false)

    fun init(context: Context, sharedPrefs: SharedPreferences) {
        ctx = context.applicationContext
        prefs = sharedPrefs
        val parsed = prefs.getString(LIST_KEY, null)?.let {
            runCatching { gson.fromJson<List<Profile>>(it, object : TypeToken<List<Profile>>() {}.type) }.getOrNull()
        }.orEmpty().filter { it.name.isNotBlank() }
        // The Principal profile is always present, prepended if the stored list lacks it, so the
        // list is never empty and list.first() in current cannot fail.
        list = if (parsed.any { it.id == MAIN_ID }) parsed else listOf(Profile(MAIN_ID, "Principal")) + parsed
        val cur = prefs.getInt(CUR_KEY, MAIN_ID)
        // A stored current id that no longer exists falls back to Principal.
        currentId = if (list.any { it.id == cur }) cur else MAIN_ID
    }

    private fun save() { prefs.edit().putString(LIST_KEY, gson.toJson(list)).apply() }

    /** Mais de um perfil → mostra o picker. */
    val multiple get() = list.size >= 2
    val current get() = list.firstOrNull { it.id == currentId } ?: list.first()
    val isKids get() = current.kids

    /** Selecionar um perfil carrega os dados dele (via [Storage.onProfileChanged]). */
    fun select(id: Int) {
        // Unknown ids are ignored and the picker stays open.
        if (list.none { it.id == id }) return
        if (id != currentId) {
            currentId = id
            prefs.edit().putInt(CUR_KEY, id).apply()
            Storage.onProfileChanged()
        }
        picking = false
    }

    fun add(kids: Boolean): Profile? {
        if (list.size >= MAX) return null
        // If the highest id was removed, the next add gets that id again; remove clears that id's
        // files, so the new profile starts empty.
        val newId = list.maxOf { it.id } + 1
        // Cor ainda não usada (fica bonito no picker).
        val used = list.map { it.color }.toSet()
        // Picks the first unused palette index, e.g. used {0,1} gives 2; the modulo fallback
        // applies only if every color is taken.
        val color = COLORS.indices.firstOrNull { it !in used } ?: (newId % COLORS.size)
        // Default name counts existing profiles, e.g. two profiles give "Perfil 3".
        val p = Profile(newId, if (kids) "Kids" else "Perfil ${list.size + 1}", color, kids = kids, kidsPin = true)
        list = list + p; save(); return p
    }

    fun update(p: Profile) {
        val old = list.firstOrNull { it.id == p.id } ?: return
        // O perfil Principal e o perfil atual não podem passar a Kids.
        val safe = if (p.kids && !old.kids && (p.id == MAIN_ID || p.id == currentId)) p.copy(kids = false) else p
        list = list.map { if (it.id == p.id) safe else it }
        save()
    }

    /** Apagar um perfil que não seja o Principal, com todos os seus dados. Se era o atual, volta ao Principal. */
    fun remove(id: Int) {
        if (id == MAIN_ID) return                 // o Principal não se apaga
        if (list.none { it.id == id }) return
        // Switch away before removing, so currentId always points into the list and Storage
        // reloads Principal's data.
        if (id == currentId) select(MAIN_ID)      // sai primeiro
        list = list.filter { it.id != id }; save()
        runCatching {
            // Clearing with commit empties the cached prefs instance at once; failures here do not
            // undo the removal.
            ctx.getSharedPreferences("bravitro_p$id", Context.MODE_PRIVATE).edit().clear().commit()
            File(ctx.applicationInfo.dataDir, "shared_prefs/bravitro_p$id.xml").delete()
        }
        if (!multiple) picking = false
    }

    // ─── Caminhos de dados por perfil ────────────────────────────────────
    // O Principal usa as prefs principais; os demais, "bravitro_p<id>".
    fun dataPrefs(id: Int = currentId): SharedPreferences =
        if (id == MAIN_ID) prefs else ctx.getSharedPreferences("bravitro_p$id", Context.MODE_PRIVATE)
    /** Limite do histórico dividido entre os perfis (mínimo 10). */
    fun historyLimit(perProfileTotal: Int): Int = (perProfileTotal / list.size.coerceAtLeast(1)).coerceAtLeast(10)
}
