/*
 * Binds a Context and a Stream into a no-argument function: classId 0 calls liveStreamLambda, and
 * every other value calls shelfStreamLambda.
 */
package com.bravitro.iptv.ui

import android.content.Context
import com.bravitro.iptv.data.Stream

class LiveTabLambda1(val context : Context, val stream : Stream, val classId : Byte) : Function0<Any?> {
    override operator fun invoke(): Any? {
        return when(classId) {
            0.toByte() -> liveStreamLambda(context, stream)
            else -> shelfStreamLambda(context, stream)
        }
    }
}
