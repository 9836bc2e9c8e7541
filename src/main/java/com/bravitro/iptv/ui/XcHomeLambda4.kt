package com.bravitro.iptv.ui

import androidx.compose.runtime.Composer

/** Composable restart lambda taking a title and subtitle; [id] selects the body that runs. */
class XcHomeLambda4(val id: Byte, val index: Int, val title: String, val subtitle: String) : Function2<Any?, Any?, Any?> {
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val composer = obj as Composer
        val intValue = obj2 as Int
        val i2 = this.index
        val str = this.subtitle
        // Only id 0 runs xcHomeLambda23. Any other id runs LibraryTabsLambda2 with the same title,
        // subtitle and index.
        return when (this.id.toInt()) {
            0 -> xcHomeLambda23(this.title, str, i2, composer, intValue)
            else -> LibraryTabsLambda2(this.title, str, i2, composer, intValue)
        }
    }
}
