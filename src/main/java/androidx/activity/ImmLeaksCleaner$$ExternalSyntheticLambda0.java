/*
 * Returns a value on demand from a single Function0 class. The byte $r8$classId, fixed when the
 * instance is built, picks a branch of invoke(), so each instance always takes the same branch.
 * Many branches return a fresh object, such as scroll and grid state, a color scheme, shapes or
 * typography. Others return a shared instance, a stored field, Unit, Boolean.TRUE or null. Two
 * branches always throw. Branch 0 locates three private InputMethodManager fields by reflection
 * and wraps them in a cleaner. No state carries over between calls.
 */
package androidx.activity;

import android.view.inputmethod.InputMethodManager;

import androidx.compose.foundation.DefaultDebugIndication;
import androidx.compose.foundation.IndicationKt;
import androidx.compose.foundation.OverscrollConfiguration;
import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.layout.PaddingValuesImpl;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.text.selection.DefaultTextSelectionColors_androidKt;
import androidx.compose.material3.AlertDialogKt;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.DefaultBasicAlertDialogOverride;
import androidx.compose.material3.MotionScheme;
import androidx.compose.material3.RippleConfiguration;
import androidx.compose.material3.Shapes;
import androidx.compose.material3.Typography;
import androidx.compose.material3.tokens.ColorLightTokens;
import androidx.compose.material3.tokens.TypographyTokensKt;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.runtime.retain.ForgetfulRetainedValuesStore;
import androidx.compose.runtime.retain.LocalRetainedValuesStoreKt;
import androidx.compose.runtime.saveable.SaveableStateHolderImpl;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.graphics.SolidColor;
import androidx.compose.ui.unit.Dp;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import kotlin.KotlinNothingValueException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

/**
 * Instances differ only in $r8$classId and hold no other state. Calling invoke() twice on one
 * instance runs the same branch both times, and a constructing branch builds a new object on each
 * call.
 */
public final class ImmLeaksCleaner$$ExternalSyntheticLambda0 implements Function0 {
    /**
     * Values 0 to 28 have their own case. Any other value reaches the default branch and yields
     * null.
     */
    public final byte $r8$classId;

    public ImmLeaksCleaner$$ExternalSyntheticLambda0(byte i) {
        this.$r8$classId = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                ImmLeaksCleaner.Cleaner cleaner;
                try {
                    // Each lookup needs the exact private field name. When the running platform's
                    // InputMethodManager lacks that name, getDeclaredField throws
                    // NoSuchFieldException, which moves control to the catch block below.
                    Field servedViewField = InputMethodManager.class.getDeclaredField("mServedView");
                    // setAccessible is called on each field before it is passed on, so the private
                    // fields can be accessed through these Field objects later.
                    servedViewField.setAccessible(true);
                    Field nextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
                    nextServedViewField.setAccessible(true);
                    Field handlerField = InputMethodManager.class.getDeclaredField("mH");
                    handlerField.setAccessible(true);
                    // The constructor takes mH first, then mServedView and mNextServedView.
                    cleaner = new ImmLeaksCleaner.ValidCleaner(handlerField, servedViewField, nextServedViewField);
                } catch (NoSuchFieldException unused) {
                    // If any one of the three names is missing, the shared fallback object is
                    // returned instead. Callers get a Cleaner value either way, and
                    // NoSuchFieldException never leaves this method.
                    cleaner = ImmLeaksCleaner.FailedInitialization.INSTANCE;
                }
                return cleaner;
            case 1:
                return Unit.INSTANCE;
            case 2:
                return null;
            case 3:
                // reading the field initializes its owner class
                StaticProvidableCompositionLocal indicationLocal = IndicationKt.LocalIndication;
                return DefaultDebugIndication.INSTANCE;
            case 4:
                return new OverscrollConfiguration();
            case 5:
                // The scroll state is created with 0 as its initial value.
                return new ScrollState(0);
            case 6:
                return Boolean.TRUE;
            case 7:
                // Both arguments are 0: the index of the first visible item and its scroll offset.
                return new LazyGridState(0, 0);
            case 8:
                // The packed int is turned into a Compose color by ColorKt.Color and wrapped as a
                // solid brush. A new brush is built on every call.
                return new SolidColor(ColorKt.Color(1308617531));
            // Cases 9, 10, 11 and 13 behave like case 2 and return null.
            case 9:
                return null;
            case 10:
                return null;
            case 11:
                return null;
            case 12:
                // reading the field initializes its owner class
                DefaultScheduler defaultScheduler = Dispatchers.Default;
                return DefaultIoScheduler.INSTANCE;
            case 13:
                return null;
            case 14:
                // Returns the object stored in the static field, so every call yields that same
                // reference.
                return DefaultTextSelectionColors_androidKt.DefaultTextSelectionColors;
            case 15:
                // reading the field initializes its owner class
                PaddingValuesImpl dialogPadding = AlertDialogKt.DialogPadding;
                return DefaultBasicAlertDialogOverride.INSTANCE;
            // A new ColorScheme is built on every call, using only values from ColorLightTokens.
            case 16:
                // Arguments follow the constructor's parameter order: Primary is passed a second
                // time, as the surface tint right after OnSurfaceVariant, and SurfaceDim goes ahead
                // of the five surface container tones.
                return new ColorScheme(
                        ColorLightTokens.Primary,
                        ColorLightTokens.OnPrimary,
                        ColorLightTokens.PrimaryContainer,
                        ColorLightTokens.OnPrimaryContainer,
                        ColorLightTokens.InversePrimary,
                        ColorLightTokens.Secondary,
                        ColorLightTokens.OnSecondary,
                        ColorLightTokens.SecondaryContainer,
                        ColorLightTokens.OnSecondaryContainer,
                        ColorLightTokens.Tertiary,
                        ColorLightTokens.OnTertiary,
                        ColorLightTokens.TertiaryContainer,
                        ColorLightTokens.OnTertiaryContainer,
                        ColorLightTokens.Background,
                        ColorLightTokens.OnBackground,
                        ColorLightTokens.Surface,
                        ColorLightTokens.OnSurface,
                        ColorLightTokens.SurfaceVariant,
                        ColorLightTokens.OnSurfaceVariant,
                        ColorLightTokens.Primary,
                        ColorLightTokens.InverseSurface,
                        ColorLightTokens.InverseOnSurface,
                        ColorLightTokens.Error,
                        ColorLightTokens.OnError,
                        ColorLightTokens.ErrorContainer,
                        ColorLightTokens.OnErrorContainer,
                        ColorLightTokens.Outline,
                        ColorLightTokens.OutlineVariant,
                        ColorLightTokens.Scrim,
                        ColorLightTokens.SurfaceBright,
                        ColorLightTokens.SurfaceDim,
                        ColorLightTokens.SurfaceContainer,
                        ColorLightTokens.SurfaceContainerHigh,
                        ColorLightTokens.SurfaceContainerHighest,
                        ColorLightTokens.SurfaceContainerLow,
                        ColorLightTokens.SurfaceContainerLowest,
                        ColorLightTokens.PrimaryFixed,
                        ColorLightTokens.PrimaryFixedDim,
                        ColorLightTokens.OnPrimaryFixed,
                        ColorLightTokens.OnPrimaryFixedVariant,
                        ColorLightTokens.SecondaryFixed,
                        ColorLightTokens.SecondaryFixedDim,
                        ColorLightTokens.OnSecondaryFixed,
                        ColorLightTokens.OnSecondaryFixedVariant,
                        ColorLightTokens.TertiaryFixed,
                        ColorLightTokens.TertiaryFixedDim,
                        ColorLightTokens.OnTertiaryFixed,
                        ColorLightTokens.OnTertiaryFixedVariant);
            case 17:
                return Boolean.TRUE;
            case 18:
                // The int 48 widens to the float that Dp wraps, giving 48.0 dp. Case 22 does the
                // same with 0.
                return new Dp(48);
            case 19:
                return MotionScheme.StandardMotionSchemeImpl.INSTANCE;
            case 20:
                return new RippleConfiguration();
            case 21:
                return new Shapes();
            case 22:
                return new Dp(0);
            case 23:
                return TypographyTokensKt.DefaultTextStyle;
            case 24:
                return new Typography();
            case 25:
                // The throw after this call keeps the branch from falling through into case 26,
                // whatever the call itself does.
                ComposerKt.composeRuntimeError("Unexpected call to default provider");
                throw new KotlinNothingValueException();
            case 26:
                // Reaching this branch always produces an exception and never a value.
                throw new IllegalStateException("CompositionLocal LocalHostDefaultProvider not present");
            case 27:
                // reading the field initializes its owner class
                StaticProvidableCompositionLocal retainedValuesStoreLocal = LocalRetainedValuesStoreKt.LocalRetainedValuesStore;
                return ForgetfulRetainedValuesStore.INSTANCE;
            case 28:
                // Each call creates its own empty LinkedHashMap, so no two holders start with the
                // same map.
                return new SaveableStateHolderImpl(new LinkedHashMap());
            default:
                // Any id below 0 or above 28 ends here and returns null, not an error.
                return null;
        }
    }
}
