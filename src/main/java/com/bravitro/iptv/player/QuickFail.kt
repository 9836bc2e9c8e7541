package com.bravitro.iptv.player

import androidx.media3.common.C
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

/**
 * Falha rápida: um 4xx na URL devolvida por `url` não é repetido (sem backoff).
 * Qualquer outro erro, ou outra URL, segue o backoff padrão do Media3.
 */
class QuickFail(private val url: () -> String?) : DefaultLoadErrorHandlingPolicy() {

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        val code = (loadErrorInfo.exception as? HttpDataSource.InvalidResponseCodeException)?.responseCode
        // Matches the full URI string against the current `url()`. When it returns null, nothing
        // matches.
        if (code != null && code in 400..499 && loadErrorInfo.loadEventInfo.dataSpec.uri.toString() == url()) {
            // TIME_UNSET means no retry, so the error reaches the player at once.
            return C.TIME_UNSET
        }
        return super.getRetryDelayMsFor(loadErrorInfo)
    }

    override fun onLoadTaskConcluded(loadTaskId: Long) {}
}
