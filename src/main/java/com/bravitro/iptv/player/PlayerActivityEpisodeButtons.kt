/*
 * Wraps a media player so that its previous and next commands move through PlayerActivity's
 * episode queue instead of the wrapped player's own playlist. Availability is worked out from
 * activity.index and activity.queue each time it is asked for, so it follows index changes without
 * any notification. Each seek method hands off to activity.goEpisode with +1 or -1.
 */
package com.bravitro.iptv.player

import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.Player

/**
 * Player cujos comandos anterior/próximo trocam de episódio na fila do PlayerActivity.
 */
class PlayerActivityEpisodeButtons(
    player: Player,
    private val activity: PlayerActivity,
) : ForwardingPlayer(player) {

    private fun hasNext() = activity.index < activity.queue.lastIndex
    private fun hasPrev() = activity.index > 0

    override fun getAvailableCommands(): Player.Commands {
        val b = super.getAvailableCommands().buildUpon()
        val NAV = intArrayOf(
            Player.COMMAND_SEEK_TO_NEXT,
            Player.COMMAND_SEEK_TO_PREVIOUS,
            Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM,
            Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM
        )
        b.removeAll(*NAV)                          // tira TODA a navegação padrão
        if (hasNext()) b.add(Player.COMMAND_SEEK_TO_NEXT).add(Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM) // PRÓXIMO
        b.add(Player.COMMAND_SEEK_TO_PREVIOUS)     // ◀◀ sempre disponível
        if (hasPrev()) b.add(Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM)                       // ANTERIOR
        return b.build()
    }

    override fun hasNextMediaItem(): Boolean = hasNext()

    override fun hasPreviousMediaItem(): Boolean = hasPrev()

    /**
     * Keeps the same answers as getAvailableCommands. Example: at index 0 of a three-item queue,
     * next is available, previous-media-item is not, and plain previous is still true because it
     * can restart the episode.
     */
    override fun isCommandAvailable(command: Int): Boolean = when (command) {
        Player.COMMAND_SEEK_TO_PREVIOUS -> true
        Player.COMMAND_SEEK_TO_NEXT, Player.COMMAND_SEEK_TO_NEXT_MEDIA_ITEM -> hasNext()
        Player.COMMAND_SEEK_TO_PREVIOUS_MEDIA_ITEM -> hasPrev()
        else -> super.isCommandAvailable(command)
    }

    override fun seekToNext() { activity.goEpisode(+1) }       // ▶▶ troca de episódio
    override fun seekToNextMediaItem() { activity.goEpisode(+1) }
    override fun seekToPrevious() {                             // ◀◀ nos primeiros 5 s volta um episódio, senão reinicia
        // Example: at 3000 ms on index 2 this goes to episode 1. At 8000 ms, or on the first
        // episode, it seeks to 0 instead.
        if (hasPrev() && currentPosition <= 5_000L) activity.goEpisode(-1) else seekTo(0)
    }
    override fun seekToPreviousMediaItem() { activity.goEpisode(-1) }
}
