/*
 * Tests library pieces one at a time with no host setup: the generated Glide module's disk cache,
 * ColorUtils arithmetic and theme lookup, ObjectKey equality and digest, suppressed-exception
 * attachment, and the client telemetry calls. Only the application context field is shared between
 * tests.
 */
package runn.passport;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import app.color.ColorUtils;
import app.key.ObjectKey;
import app.telemetry.ClientTelemetryClient;
import app.telemetry.ClientTelemetryInterface;
import app.throwable.ThrowableSuppressionStrategy;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(PassportRunner.class)
public class LibraryTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void glideModuleSetsTenMegabyteInternalDiskCache() throws Exception {
        // The generated module is loaded by name and built through its Context constructor, so a
        // build without it fails here with ClassNotFoundException.
        AppGlideModule module = ReflectionHelpers.callConstructor(
                Class.forName("com.bumptech.glide.GeneratedAppGlideModuleImpl").asSubclass(AppGlideModule.class),
                ClassParameter.from(Context.class, context));
        GlideBuilder builder = new GlideBuilder();
        module.applyOptions(context, builder);
        // applyOptions leaves its choice only in private builder fields, which are read here by
        // reflection; 10 MiB is 10,485,760 bytes, compared as a long.
        Object factory = ReflectionHelpers.getField(builder, "diskCacheFactory");
        assertTrue(factory instanceof InternalCacheDiskCacheFactory);
        assertEquals(10L * 1024 * 1024, (long) ReflectionHelpers.getField(factory, "diskCacheSize"));
    }

    @Test
    public void colorArithmetic() {
        // Expecting 100 rather than 128 shows that the old alpha of 200 is scaled by 128, roughly
        // halved, and not replaced.
        assertEquals(100, Color.alpha(ColorUtils.applyAlpha(Color.argb(200, 10, 20, 30), 128)));
        assertTrue(ColorUtils.isLightColor(Color.WHITE));
        assertFalse(ColorUtils.isLightColor(Color.BLACK));
        assertFalse(ColorUtils.isLightColor(0));
        assertEquals(Color.RED, ColorUtils.overlayColor(Color.BLUE, Color.RED));
        // Weight 0.25 leans toward the second colour: 255 × 0.25 = 63.75, rounded to 64; both
        // inputs are opaque, so alpha stays 255.
        int mixed = ColorUtils.mixColors(Color.BLACK, Color.WHITE, 0.25f);
        assertEquals(64, Color.red(mixed));
        assertEquals(255, Color.alpha(mixed));
    }

    @Test
    public void resolveThemeColorReadsActivityTheme() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).get();
        int expected = activity.getColor(androidx.appcompat.R.color.primary_material_dark);
        assertEquals(expected, ColorUtils.resolveThemeColor(activity, androidx.appcompat.R.attr.colorPrimary, 7));
        // Attribute id 0 cannot resolve, so the fallback 7 is returned.
        assertEquals(7, ColorUtils.resolveThemeColor(activity, 0, 7));
    }

    @Test
    public void objectKeyEqualityAndDigest() throws Exception {
        // The value is built at run time, so it is a different String object from the literal and
        // equality must compare contents.
        ObjectKey key = new ObjectKey(new StringBuilder("a1").append(2).toString());
        assertEquals(new ObjectKey("a12"), key);
        assertEquals(new ObjectKey("a12").hashCode(), key.hashCode());
        assertNotEquals(new ObjectKey("a13"), key);
        // The digest must equal SHA-256 of exactly the UTF-8 bytes of a12, so updateDiskCacheKey
        // must feed nothing else into it.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        key.updateDiskCacheKey(digest);
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest("a12".getBytes(StandardCharsets.UTF_8)),
                digest.digest());
    }

    @Test
    public void addSuppressedAttachesAndRejectsNull() {
        ThrowableSuppressionStrategy strategy = new ThrowableSuppressionStrategy();
        Exception cause = new Exception();
        Exception exception = new Exception();
        strategy.addSuppressed(cause, exception);
        assertArrayEquals(new Throwable[] {exception}, cause.getSuppressed());
        assertThrows(NullPointerException.class, () -> strategy.addSuppressed(null, exception));
        assertThrows(NullPointerException.class, () -> strategy.addSuppressed(cause, null));
    }

    @Test
    public void telemetryClientLogReturnsTask() {
        ClientTelemetryClient client = new ClientTelemetryClient(context, TelemetryLoggingOptions.builder().build());
        // This only checks that a task comes back; nothing waits for it to complete.
        assertNotNull(client.log(new TelemetryData(0, null)));
    }

    @Test
    public void telemetryInterfaceSendsOneWayParcel() throws Exception {
        // The arrays let the anonymous Binder hand the code, the flags and the parsed data back to
        // the test.
        int[] call = new int[2];
        TelemetryData[] read = new TelemetryData[1];
        Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                call[0] = code;
                call[1] = flags;
                // The parcel must hold the interface token, then an int 1, then the TelemetryData;
                // enforceInterface throws if the token differs.
                data.enforceInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
                assertEquals(1, data.readInt());
                read[0] = TelemetryData.CREATOR.createFromParcel(data);
                return true;
            }
        };
        new ClientTelemetryInterface(binder).log(new TelemetryData(7, null));
        // Code 1 with FLAG_ONEWAY means the caller does not wait for a reply.
        assertArrayEquals(new int[] {1, IBinder.FLAG_ONEWAY}, call);
        // The values passed in, 7 and null, must survive the parcel round trip.
        assertEquals(7, read[0].zaa());
        assertNull(read[0].zab());
    }
}
