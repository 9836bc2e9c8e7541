/*
 * Turns the expiry timestamp into a whole-day countdown, a dd/MM/yyyy date string and a status
 * message, rereading activation and session on every call.
 */
package com.bravitro.iptv.ui

import com.bravitro.iptv.data.Activation
import com.bravitro.iptv.data.Session
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Vencimento da conta e quantos dias faltam. Lê da última ativação.
 *  Conta a partir do início do dia. */
object Expiry {
    /**
     * Uses the default calendar and time zone, so day boundaries fall at the device's local
     * midnight.
     */
    private fun dayStart(ms: Long): Long = Calendar.getInstance().apply {
        timeInMillis = ms
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    /**
     * Null when neither the activation nor the session has an expiry.
     */
    fun expiresAt(): Long? {
        val last = Activation.last
        // Expiração vinda direto do TopGestor: ela manda.
        if (last?.expirySource == "topgestor") return last.expiresAtMs
        // Senão, o menor vencimento entre ativação e sessão.
        return listOfNotNull(last?.expiresAtMs, Session.account?.expiresAtMs).minOrNull()
    }
    /**
     * Rounding covers a 23 or 25 hour day across a daylight-saving change; for example, now 08:00
     * on the 10th and expiry 23:00 on the 11th gives 1.
     */
    fun daysLeft(now: Long = System.currentTimeMillis()): Int? =
        expiresAt()?.let { Math.round((dayStart(it) - dayStart(now)) / 86_400_000.0).toInt() }
    fun dateText(): String? =
        expiresAt()?.let { SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(it)) }

    /**
     * A negative count means the account has already expired.
     */
    fun message(days: Int): String = when {
        days < 0 -> "Sua assinatura venceu"
        days == 0 -> "Sua assinatura vence hoje"
        days == 1 -> "Sua assinatura vence amanhã"
        else -> "Sua assinatura vence em $days dias"
    }
}
