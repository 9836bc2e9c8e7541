/*
 * Runs one of three targets on the captured string and returns its result: id 0 picks the first,
 * id 1 the second, and any other id the third.
 */
package com.bravitro.iptv.ui

// Shared no-argument lambda over a single string.
class ShelvesLambda66(
    val s: String,
    val classId: Byte,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (classId.toInt()) {
            0 -> return `$r8$lambda$kmzqdzeTaV7Vh4Gm89lN802RNOs`(s)
            1 -> return `$r8$lambda$51Ryz0O7eXn6eVT3Ui_lJkER5uo`(s)
        }
        return `$r8$lambda$FN80ep2MLLr1k3ndSSCNmej_z4Y`(s)
    }
}
