package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Stream

// Ações sobre um item fundidas numa só classe; `classId` escolhe o corpo.
internal class ShelvesLambda80(private val function: Function1<Stream, Unit>, private val stream: Stream, private val classId: Byte) :
    Function0<Any?> {
    override fun invoke(): Any? {
        // Ids 0 and 1 select their own actions; any other id runs the alternate cover action.
        return when (classId.toInt()) {
            0 -> shelfStreamAction(function, stream)
            1 -> coverStreamAction(function, stream)
            else -> coverStreamAltAction(function, stream)
        }
    }
}
