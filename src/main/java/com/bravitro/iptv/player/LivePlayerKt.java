package com.bravitro.iptv.player;

import androidx.media3.common.PlaybackException;
import androidx.media3.datasource.HttpDataSource;

public final class LivePlayerKt {
    /**
     * attempt is zero-based and printed as attempt+1 of total. Under 2 s only the base label
     * shows, and from 2 to 5 s the seconds are appended. From 6 s a slow-server text replaces it,
     * adding the other-DNS note while attempt < total-1. Example: seconds=7, attempt=0, total=3
     * gives "O servidor está demorando… 7 s  (já tento outra DNS)".
     */
    public static final String connectingText(int seconds, int attempt, int total) {
        String base = attempt == 0 ? "Conectando…" : "Tentando outra DNS (" + (attempt + 1) + " de " + total + ")…";
        if (seconds >= 6) {
            return "O servidor está demorando… " + seconds + " s" + (attempt < total - 1 ? "  (já tento outra DNS)" : "");
        }
        return seconds >= 2 ? base + " " + seconds + " s" : base;
    }

    /**
     * The first HTTP status found walking down the cause chain, so a status wrapped several levels
     * deep still counts; null when there is none.
     */
    public static final Integer httpCodeOf(PlaybackException e) {
        for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                return ((HttpDataSource.InvalidResponseCodeException) cause).responseCode;
            }
        }
        return null;
    }

    /**
     * Uses the first HTTP status found down the cause chain. 401 and 403 give the refusal text,
     * and 429 and 509 give the connection-limit text. Any other status means the channel is down.
     * With no status, errorCode chooses between the connection timeout, the connection failure and a
     * generic text.
     */
    public static final String liveFailText(PlaybackException e) {
        Integer num = httpCodeOf(e);
        if (num == null) {
            if (e.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT) {
                return "O canal não respondeu. Escolha outro canal ou tente de novo.";
            }
            return e.errorCode == PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ? "Sem conexão com o servidor. Verifique a internet." : "Não foi possível abrir este canal agora.";
        }
        if (num == 401 || num == 403) {
            return "O servidor recusou (HTTP " + num + "): limite de telas ou lista bloqueada.";
        }
        if (num == 429 || num == 509) {
            return "Limite de conexões atingido (HTTP " + num + "). Feche em outro aparelho.";
        }
        return "Canal fora do ar agora (HTTP " + num + "). Escolha outro canal.";
    }
}
