/*
 * Packs several small behaviors into one class, most of them chosen by the byte $r8$classId. It
 * provides an identity easing, a callback that never pauses, a cancel that does nothing, and
 * listener events for player and analytics listeners. It also provides Guava Function mappings and
 * transfer functions on doubles. The static m helpers need no instance: each one joins a message
 * and throws. Methods that ignore $r8$classId behave the same for every instance. Those that
 * switch on it need the right id, because an unmatched id falls to the default branch.
 */
package androidx.compose.foundation.layout;

import androidx.compose.animation.core.Easing;
import androidx.compose.runtime.CancellationHandle;
import androidx.compose.runtime.ShouldPauseCallback;
import androidx.compose.ui.graphics.colorspace.ColorSpaces;
import androidx.compose.ui.graphics.colorspace.DoubleFunction;
import androidx.media3.common.Label;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.common.util.SystemClock;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoTimeoutException;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

import com.google.common.base.Function;

import java.io.IOException;
import java.util.ConcurrentModificationException;

public final class Arrangement$$ExternalSyntheticLambda0 implements Easing, CancellationHandle, DoubleFunction, ShouldPauseCallback, Function, ListenerSet.Event {
    public static final int $r8$clinit = 0;
    public final byte $r8$classId;

    public Arrangement$$ExternalSyntheticLambda0(byte i) {
        this.$r8$classId = i;
    }

    /**
     * The parts are joined with no separator. For example, m("x=", 1, 2) throws with the text
     * "x=12".
     */
    public static void m(String message, Object first, Object second) {
        String text = new StringBuilder(message).append(first).append(second).toString();
        throw new IllegalArgumentException(text);
    }

    public static void m$1() {
        throw new IllegalStateException();
    }

    /**
     * Always throws a checked IOException whose text is the message followed by the value, so each
     * caller must catch or declare it.
     */
    public static void m(Object value, String message) throws IOException {
        String text = new StringBuilder(message).append(value).toString();
        throw new IOException(text);
    }

    public static void m() {
        throw new ConcurrentModificationException();
    }

    /**
     * The cause is kept attached to the new RuntimeException.
     */
    public static void m(String message, Object value, Throwable cause) {
        throw new RuntimeException(new StringBuilder(message).append(value).toString(), cause);
    }

    @Override // androidx.compose.runtime.ShouldPauseCallback
    public final boolean shouldPause() {
        // Returns false for every id, so a caller that asks whether to pause keeps going.
        return false;
    }

    @Override // androidx.media3.common.util.ListenerSet.Event
    public final void invoke(Object obj) {
        switch (this.$r8$classId) {
            case 26:
                Player.Listener listener = (Player.Listener) obj;
                // Each listener receives a new error object that wraps a release timeout and
                // carries ERROR_CODE_TIMEOUT.
                listener.onPlayerError(new ExoPlaybackException(2, new ExoTimeoutException(ExoTimeoutException.TIMEOUT_OPERATION_RELEASE), PlaybackException.ERROR_CODE_TIMEOUT));
                return;
            case 27:
                ((Player.Listener) obj).onRenderedFirstFrame();
                return;
            case 28:
                // nothing to notify; the listener is only checked
                ((AnalyticsListener) obj).getClass();
                return;
            default:
                // nothing to notify; the listener is only checked
                ((AnalyticsListener) obj).getClass();
                return;
        }
    }

    @Override // com.google.common.base.Function
    public final Object apply(Object obj) {
        switch (this.$r8$classId) {
            case 22:
                Label label = (Label) obj;
                // For example, language "en" with value "English" gives "en: English".
                return label.language + ": " + label.value;
            case 23:
            // Case 23 shares the default branch. Any id other than 22 or 24 builds a new collector
            // from the argument, which must be a SystemClock or the cast throws
            // ClassCastException.
            default:
                return new DefaultAnalyticsCollector((SystemClock) obj);
            case 24:
                // The cue's int z-index is boxed so it can be returned as an Object.
                return Integer.valueOf(((Cue) obj).zIndex);
        }
    }

    @Override // androidx.compose.animation.core.Easing
    public final float transform(float f) {
        // Output equals input for every id; for example, 0.3 maps to 0.3.
        return f;
    }

    @Override // androidx.compose.ui.graphics.colorspace.DoubleFunction
    public final double invoke(double d) {
        double abs;
        double result;
        switch (this.$r8$classId) {
            // The curve works on the magnitude and restores the sign with copySign, so f(-x) =
            // -f(x). Small magnitudes use the linear branch and larger ones use the power branch.
            // Case 10 undoes this mapping. For example, 0.002 is below the threshold, so it
            // becomes 0.002 / 0.0773994 ≈ 0.02584, and case 10 multiplies 0.02584 by 0.0773994 to
            // get back 0.002.
            case 9:
                if (d < 0.0d) {
                    abs = -d;
                } else {
                    abs = d;
                }
                if (abs >= 0.0031308049535603718d) {
                    result = (Math.pow(abs, 0.4166666666666667d) - 0.05213270142180095d) / 0.9478672985781991d;
                } else {
                    result = abs / 0.07739938080495357d;
                }
                return Math.copySign(result, d);
            case 10:
                if (d < 0.0d) {
                    abs = -d;
                } else {
                    abs = d;
                }
                // This threshold matches where case 9's linear branch ends once scaled:
                // 0.0031308049535603718 / 0.07739938080495357 ≈ 0.04045. The two functions
                // therefore switch branches at corresponding points.
                if (abs >= 0.04045d) {
                    result = Math.pow(0.9478672985781991d * abs + 0.05213270142180095d, 2.4d);
                } else {
                    result = abs * 0.07739938080495357d;
                }
                return Math.copySign(result, d);
            case 11:
                // Cases 11 and 12 use the same parameter set, as do cases 13 and 14. Within each
                // pair, one case calls the Oetf function and the other calls the Eotf function.
                return ColorSpaces.transferHlgOetf$ui_graphics(ColorSpaces.Bt2020HlgTransferParameters, d);
            case 12:
                return ColorSpaces.transferHlgEotf$ui_graphics(ColorSpaces.Bt2020HlgTransferParameters, d);
            case 13:
                return ColorSpaces.transferSt2048Oetf$ui_graphics(ColorSpaces.Bt2020PqTransferParameters, d);
            case 14:
                return ColorSpaces.transferSt2048Eotf$ui_graphics(ColorSpaces.Bt2020PqTransferParameters, d);
            default:
                // Any other id returns the value unchanged.
                return d;
        }
    }

    /**
     * Does nothing for every id.
     */
    @Override // androidx.compose.runtime.CancellationHandle
    public final void cancel() {
    }
}
