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
import androidx.compose.material3.MotionScheme$StandardMotionSchemeImpl;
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

import coil.network.HttpException;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.scheduling.DefaultIoScheduler;
import kotlinx.coroutines.scheduling.DefaultScheduler;

/**
 * Each instance serves one default value, fixed by the id given to the constructor. Cases that use
 * new build a fresh object on every call.
 */
public final class ImmLeaksCleaner$$ExternalSyntheticLambda0 implements Function0 {
    public final byte $r8$classId;

    public ImmLeaksCleaner$$ExternalSyntheticLambda0(byte i) {
        this.$r8$classId = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Only ids 0 to 28 are handled. Any other id yields null, as do ids 2, 9, 10, 11 and 13.
        switch (this.$r8$classId) {
            case 0:
                ImmLeaksCleaner$Cleaner cleaner;
                try {
                    // All three fields are looked up before any cleaner is built, so a missing
                    // field never leaves a half-configured cleaner behind.
                    Field declaredField = InputMethodManager.class.getDeclaredField("mServedView");
                    declaredField.setAccessible(true);
                    Field declaredField2 = InputMethodManager.class.getDeclaredField("mNextServedView");
                    declaredField2.setAccessible(true);
                    Field declaredField3 = InputMethodManager.class.getDeclaredField("mH");
                    declaredField3.setAccessible(true);
                    // The constructor takes mH first, then mServedView and mNextServedView, which
                    // differs from the lookup order above. Keep these argument positions.
                    cleaner = new ImmLeaksCleaner$ValidCleaner(declaredField3, declaredField, declaredField2);
                } catch (NoSuchFieldException unused) {
                    // If any of the three fields does not exist on the running platform, the
                    // shared failure instance is returned instead of the exception propagating.
                    cleaner = ImmLeaksCleaner$FailedInitialization.INSTANCE;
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
                return new ScrollState(0);
            case 6:
                return Boolean.TRUE;
            case 7:
                return new LazyGridState(0, 0);
            case 8:
                return new SolidColor(ColorKt.Color(1308617531));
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
                return DefaultTextSelectionColors_androidKt.DefaultTextSelectionColors;
            case 15:
                // reading the field initializes its owner class
                PaddingValuesImpl dialogPadding = AlertDialogKt.DialogPadding;
                return DefaultBasicAlertDialogOverride.INSTANCE;
            case 16:
                long j = ColorLightTokens.Primary;
                long j2 = ColorLightTokens.OnPrimary;
                long j3 = ColorLightTokens.PrimaryContainer;
                long j4 = ColorLightTokens.OnPrimaryContainer;
                long j5 = ColorLightTokens.InversePrimary;
                long j6 = ColorLightTokens.Secondary;
                long j7 = ColorLightTokens.OnSecondary;
                long j8 = ColorLightTokens.SecondaryContainer;
                long j9 = ColorLightTokens.OnSecondaryContainer;
                long j10 = ColorLightTokens.Tertiary;
                long j11 = ColorLightTokens.OnTertiary;
                long j12 = ColorLightTokens.TertiaryContainer;
                long j13 = ColorLightTokens.OnTertiaryContainer;
                long j14 = ColorLightTokens.Background;
                long j15 = ColorLightTokens.OnBackground;
                long j16 = ColorLightTokens.Surface;
                long j17 = ColorLightTokens.OnSurface;
                long j18 = ColorLightTokens.SurfaceVariant;
                long j19 = ColorLightTokens.OnSurfaceVariant;
                long j20 = ColorLightTokens.InverseSurface;
                long j21 = ColorLightTokens.InverseOnSurface;
                long j22 = ColorLightTokens.Error;
                long j23 = ColorLightTokens.OnError;
                long j24 = ColorLightTokens.ErrorContainer;
                long j25 = ColorLightTokens.OnErrorContainer;
                long j26 = ColorLightTokens.Outline;
                long j27 = ColorLightTokens.OutlineVariant;
                long j28 = ColorLightTokens.Scrim;
                long j29 = ColorLightTokens.SurfaceBright;
                long j30 = ColorLightTokens.SurfaceContainer;
                long j31 = ColorLightTokens.SurfaceContainerHigh;
                long j32 = ColorLightTokens.SurfaceContainerHighest;
                long j33 = ColorLightTokens.SurfaceContainerLow;
                long j34 = ColorLightTokens.SurfaceContainerLowest;
                long j35 = ColorLightTokens.SurfaceDim;
                long j36 = ColorLightTokens.PrimaryFixed;
                long j37 = ColorLightTokens.PrimaryFixedDim;
                long j38 = ColorLightTokens.OnPrimaryFixed;
                long j39 = ColorLightTokens.OnPrimaryFixedVariant;
                long j40 = ColorLightTokens.SecondaryFixed;
                long j41 = ColorLightTokens.SecondaryFixedDim;
                long j42 = ColorLightTokens.OnSecondaryFixed;
                long j43 = ColorLightTokens.OnSecondaryFixedVariant;
                long j44 = ColorLightTokens.TertiaryFixed;
                // Arguments follow the constructor's parameter order, not the order of the tokens
                // read above. Primary is passed a second time, right after OnSurfaceVariant, and
                // SurfaceDim goes ahead of the five surface container tones. Reordering the
                // arguments or dropping the duplicate shifts every later color into the wrong
                // parameter.
                return new ColorScheme(j, j2, j3, j4, j5, j6, j7, j8, j9, j10, j11, j12, j13, j14, j15, j16, j17, j18, j19, j, j20, j21, j22, j23, j24, j25, j26, j27, j28, j29, j35, j30, j31, j32, j33, j34, j36, j37, j38, j39, j40, j41, j42, j43, j44, ColorLightTokens.TertiaryFixedDim, ColorLightTokens.OnTertiaryFixed, ColorLightTokens.OnTertiaryFixedVariant);
            case 17:
                return Boolean.TRUE;
            case 18:
                return new Dp(48);
            case 19:
                return MotionScheme$StandardMotionSchemeImpl.INSTANCE;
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
                // The explicit throw below ensures this branch never returns a value, whatever the
                // call above does.
                ComposerKt.composeRuntimeError("Unexpected call to default provider");
                throw new HttpException();
            case 26:
                // This local has no fallback value, so reading it without an enclosing provider
                // always fails here.
                throw new IllegalStateException("CompositionLocal LocalHostDefaultProvider not present");
            case 27:
                // reading the field initializes its owner class
                StaticProvidableCompositionLocal retainedValuesStoreLocal = LocalRetainedValuesStoreKt.LocalRetainedValuesStore;
                return ForgetfulRetainedValuesStore.INSTANCE;
            case 28:
                // Each call starts from a new empty LinkedHashMap, so every holder gets its own
                // map rather than a shared one.
                return new SaveableStateHolderImpl(new LinkedHashMap());
            default:
                return null;
        }
    }
}
