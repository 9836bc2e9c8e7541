package com.bravitro.iptv

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.shadows.ShadowDialog

/** What Compose shows in an activity and its dialogs, read through the semantics tree. */
class Screen(private val activity: Activity) {
    private fun roots(): List<View> =
        listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    private fun composeRoots(v: View): List<ViewRootForTest> = when (v) {
        is ViewRootForTest -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(): List<SemanticsNode> {
        fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { walk(it) }
        // A frame's measure and layout pass, which is where lazy lists compose their items.
        return roots().flatMap { composeRoots(it) }.onEach { it.measureAndLayoutForTest() }
            .flatMap { walk(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) }

    /** Every text on screen, in tree order. */
    fun texts(): List<String> = nodes().flatMap { it.texts() }

    fun has(text: String) = texts().any { it.contains(text) }

    private fun SemanticsNode.allTexts(): List<String> = texts() + children.flatMap { it.allTexts() }

    /** The texts of the node that holds key focus. */
    fun focused(): List<String> = nodes().filter { it.config.getOrNull(SemanticsProperties.Focused) == true }.flatMap { it.allTexts() }

    /** The innermost node with [action] that shows [text] (or exactly [text]). */
    private fun <T> withAction(action: SemanticsPropertyKey<T>, text: String, exact: Boolean): T = nodes().lastOrNull { n ->
        n.config.getOrNull(action) != null && n.allTexts().any { if (exact) it == text else it.contains(text) }
    }?.config?.get(action) ?: error("no ${action.name} node shows \"$text\": ${texts()}")

    fun click(text: String, exact: Boolean = false) {
        withAction(SemanticsActions.OnClick, text, exact).action!!.invoke()
    }

    /** Moves the key focus to the node that shows [text], as the D-pad would. */
    fun focus(text: String) {
        withAction(SemanticsActions.RequestFocus, text, false).action!!.invoke()
    }

    /** Types [text] into the one text field on screen. */
    fun type(text: String) {
        val field = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }
}
