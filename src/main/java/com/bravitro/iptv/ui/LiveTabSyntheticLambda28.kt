package com.bravitro.iptv.ui

/** Function object shared by two string callbacks; [classId] selects which body runs. */
public class LiveTabSyntheticLambda28(
    public val state: HomeUiState,
    public val classId: Byte,
) : (Any?) -> Any? {
    override fun invoke(argument: Any?): Any? {
        // A non-String argument throws ClassCastException before either body runs.
        val str = argument as String
        // Any id other than 0 runs the library body.
        return when (classId.toInt()) {
            0 -> LiveTabKt.lambda_M2GlLaW1whe3n0VtOZVqbT50IMg(
                state,
                str,
            )
            else -> LibraryTabsKt.lambda_2wsgwNgNqBwQXFrPNJaUgDb7Gxo(
                state,
                str,
            )
        }
    }
}
