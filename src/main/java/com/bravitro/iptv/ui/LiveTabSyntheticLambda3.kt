/*
 * Wraps one captured value and a classId into a no-argument callback. invoke casts the value to
 * the type its branch expects and forwards it to a function in another UI file, so the classId
 * chosen at construction must match the captured value's type.
 */
package com.bravitro.iptv.ui

import android.content.Context
import androidx.compose.runtime.State
import com.bravitro.iptv.data.Stream

/** Function object shared by several no-argument lambdas; [classId] selects which body runs. */
public class LiveTabSyntheticLambda3(
    public val captured: Any?,
    public val classId: Byte,
) : () -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Ids 0 to 5 each select one branch, and any other id falls through to the XcTheme branch;
        // a mismatched capture throws only at invoke time.
        return when (classId.toInt()) {
            0 -> LiveTabKt.lambda_C3FeP171ZOU8LRHtlG6ghcLKjLQ(
                captured as Stream,
            )
            1 -> WholeShelfNode.lambda_cKcPOQy5wrvF2N0HflS7vwdebrE(
                captured as WholeShelfNode,
            )
            2 -> LiveTabKt.lambda_5xy2AZS5_US8Tx_YtIPnid1YpJA(
                captured as State<Any?>,
            )
            3 -> MainActivityKt.lambda_QzCQzygTp9kTXVVev0G3U4ssYQo(
                captured as Context,
            )
            4 -> ParentalPinKt.lambda_s9NEh7Kjx9f5XfTkTKmw8J3PeUk(
                captured as ParentalGate,
            )
            5 -> SettingsScreenKt.lambda_A3TgQpJCy1k_yc5PHwwjR1dKjNc(
                captured as MenuStyle,
            )
            else -> SettingsScreenKt.lambda_lRQPecmMZCEuV6m_w1GQ1vanswU(captured as XcTheme)
        }
    }
}
