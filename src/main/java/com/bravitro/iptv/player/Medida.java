/*
 * Listens to an ExoPlayer and logs playback timings and a per-session summary under the tag
 * "Medida", each line prefixed with the label given at construction. A session runs from open()
 * until the next open() or summary(). Within it, onRenderedFirstFrame records time to first frame
 * once. A BUFFERING state after that frame starts a stall timer, unless a seek marked by seek() is
 * pending, and READY closes either timer. summary() reads decoder counters and the video format
 * from the player given to setPlayer; without a player, frames print -1 and the video prints "-".
 */
package com.bravitro.iptv.player;

import android.os.SystemClock;
import android.util.Log;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.DecoderCounters;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.List;


public final class Medida implements Player.Listener {
    /**
     * Stays false until the first rendered frame after open(). Until then, buffering is not
     * counted as a stall.
     */
    private boolean firstFrame;
    /**
     * Zero means no session is open: summary() logs nothing and onRenderedFirstFrame ignores
     * frames.
     */
    private long openedAt;
    private ExoPlayer player;
    /**
     * Zero means no seek is pending. While one is pending, buffering is not counted as a stall.
     */
    private long seekAt;
    /**
     * Start time of the current stall, or zero when none is running.
     */
    private long stallAt;
    private long stallMs;
    private int stalls;
    private final String what;

    /**
     * Returns Log.i's result. The label prefix tells apart several instances that log under the
     * same tag.
     */
    public final int log(String msg) {
        return Log.i("Medida", this.what + ": " + msg);
    }

    public final ExoPlayer getPlayer() {
        return this.player;
    }

    public final void setPlayer(ExoPlayer exoPlayer) {
        this.player = exoPlayer;
    }

    public Medida(String what) {
        this.what = what;
    }

    /**
     * elapsedRealtime is monotonic, so differences stay valid even if the wall clock changes.
     */
    private final long now() {
        return SystemClock.elapsedRealtime();
    }

    public final void open(String url) {
        // The summary must run before openedAt is overwritten, or the previous session's report
        // would be lost.
        summary();
        this.openedAt = now();
        this.firstFrame = false;
        this.stalls = 0;
        this.stallMs = 0L;
        this.stallAt = 0L;
        this.seekAt = 0L;
        log("abrindo " + url);
    }

    public final void seek() {
        this.seekAt = now();
    }

    /**
     * Only the immediate cause is checked for an HTTP status; a status nested deeper does not
     * appear in this log line.
     */
    @Override // androidx.media3.common.Player.Listener
    public void onPlayerError(PlaybackException error) {
        Throwable cause = error.getCause();
        String http = cause instanceof HttpDataSource.InvalidResponseCodeException
                ? " HTTP " + ((HttpDataSource.InvalidResponseCodeException) cause).responseCode : "";
        log("erro " + error.getErrorCodeName() + http + " " + (cause != null ? cause.getClass().getSimpleName() : ""));
    }

    @Override // androidx.media3.common.Player.Listener
    public void onPlaybackStateChanged(int playbackState) {
        // Only BUFFERING, READY and ENDED are measured. Any other state is ignored.
        if (playbackState != Player.STATE_BUFFERING) {
            if (playbackState != Player.STATE_READY) {
                if (playbackState != Player.STATE_ENDED) {
                    return;
                }
                log("terminou");
                return;
            }
            // Seek latency runs from seek() to READY: seekAt=1000 and now=1350 logs "pulo pronto
            // em 350 ms".
            if (this.seekAt > 0) {
                log("pulo pronto em " + (now() - this.seekAt) + " ms");
                this.seekAt = 0L;
            }
            // A stall ends at READY: stallAt=5000 and now=5800 add 1 to stalls and 800 to stallMs.
            if (this.stallAt > 0) {
                long stall = now() - this.stallAt;
                this.stalls++;
                this.stallMs += stall;
                log("travada de " + stall + " ms");
                this.stallAt = 0L;
                return;
            }
            return;
        }
        // Buffering before the first frame or during a seek is not a stall. The stallAt==0 check
        // keeps the earliest start when BUFFERING repeats.
        if (this.firstFrame && this.seekAt == 0 && this.stallAt == 0) {
            this.stallAt = now();
        }
    }

    @Override // androidx.media3.common.Player.Listener
    public void onRenderedFirstFrame() {
        // The openedAt check ignores frames rendered before any open() or after summary() has
        // closed the session.
        if (!this.firstFrame && this.openedAt != 0) {
            this.firstFrame = true;
            log("primeiro quadro em " + (now() - this.openedAt) + " ms");
        }
    }

    public final void summary() {
        // A session is reported once, because the summary clears openedAt at the end.
        if (this.openedAt == 0) {
            return;
        }
        DecoderCounters counters = null;
        // Any throwable while reading the counters leaves them null, and the frame counts then
        // print as -1.
        try {
            // Without a player, counters stay null, and frames and dropped print -1.
            if (this.player != null) {
                counters = this.player.getVideoDecoderCounters();
                if (counters != null) {
                    // brings the counters up to date with the playback thread
                    synchronized (counters) {
                    }
                }
            }
        } catch (Throwable th) {
            counters = null;
        }
        // Integer division truncates, so 2999 ms reports 0 s and 3500 ms reports 3 s.
        long seconds = (now() - this.openedAt) / 1000;
        int frames = counters != null ? counters.renderedOutputBufferCount : -1;
        int dropped = counters != null ? counters.droppedBufferCount : -1;
        Format videoFormat = this.player != null ? this.player.getVideoFormat() : null;
        String video = videoFormat != null ? videoFormat.width + "x" + videoFormat.height : "-";
        log("resumo " + seconds + " s, travadas=" + this.stalls + " (" + this.stallMs + " ms), quadros=" + frames + ", perdidos=" + dropped + ", video=" + video);
        // Clearing openedAt ends the session, so a second summary() call, or the one inside
        // open(), logs nothing.
        this.openedAt = 0L;
    }

    /**
     * This and the remaining callbacks have empty bodies, so only errors, state changes and the
     * first frame feed the measurements.
     */
    @Override
    public void onAudioAttributesChanged(AudioAttributes attributes) {}

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {}

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {}

    @Override
    public void onCues(CueGroup group) {}

    @Override
    @Deprecated
    public void onCues(List list) {}

    public void onDeviceInfoChanged(DeviceInfo info) {}

    public void onDeviceVolumeChanged(int volume, boolean muted) {}

    @Override
    public void onEvents(Player player, Player.Events events) {}

    @Override
    public void onIsLoadingChanged(boolean isLoading) {}

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {}

    @Override
    @Deprecated
    public void onLoadingChanged(boolean isLoading) {}

    public void onMaxSeekToPreviousPositionChanged(long positionMs) {}

    @Override
    public void onMediaItemTransition(MediaItem item, int reason) {}

    @Override
    public void onMediaMetadataChanged(MediaMetadata metadata) {}

    @Override
    public void onMetadata(Metadata metadata) {}

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {}

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {}

    @Override
    public void onPlaybackSuppressionReasonChanged(int reason) {}

    @Override
    public void onPlayerErrorChanged(PlaybackException error) {}

    @Override
    @Deprecated
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}

    @Override
    public void onPlaylistMetadataChanged(MediaMetadata metadata) {}

    @Override
    @Deprecated
    public void onPositionDiscontinuity(int reason) {}

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

    @Override
    public void onRepeatModeChanged(int repeatMode) {}

    public void onSeekBackIncrementChanged(long incrementMs) {}

    public void onSeekForwardIncrementChanged(long incrementMs) {}

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {}

    @Override
    public void onSkipSilenceEnabledChanged(boolean enabled) {}

    @Override
    public void onSurfaceSizeChanged(int width, int height) {}

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {}

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {}

    @Override
    public void onTracksChanged(Tracks tracks) {}

    /**
     * The video size is not tracked here; summary() reads it from the player's current video
     * format instead.
     */
    @Override
    public void onVideoSizeChanged(VideoSize size) {}

    @Override
    public void onVolumeChanged(float volume) {}
}
