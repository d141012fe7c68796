package runn.passport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import common.BackgroundExecutor;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import server.AppServer;

/**
 * What a device gives the app and Robolectric leaves out: a fresh process with named, connected
 * networks; the server stand-in on localhost; and a way to let the background work and the main
 * looper run out.
 */
final class Host {
    private Host() {
    }

    /**
     * A new app process on a device: named, connected networks, and none of the static state
     * that the sandbox keeps from the previous test's process.
     */
    static void start() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        ReflectionHelpers.setStaticField(ImageShareActivity.class, "updateUrl", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "notified", false);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI, "WIFI", NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = network(ConnectivityManager.TYPE_MOBILE, "MOBILE", NetworkInfo.State.DISCONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setActiveNetworkInfo(wifi);
    }

    private static NetworkInfo network(int type, String name, NetworkInfo.State state) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
        ReflectionHelpers.setField(info, "mTypeName", name);
        return info;
    }

    static AppServer server(String updateUrl) {
        AppServer server = AppServer.start(0, "runn.passport", updateUrl);
        System.setProperty("passport.server", server.getUrl());
        return server;
    }

    /**
     * Writes a JPEG of the face in Debian's opencv-doc photo messi5.jpg (face at about 225,92,
     * 41x41): the given part of the photo, scaled by the factor.
     */
    static File facePhoto(File file, Rect part, float scale) throws IOException {
        Bitmap photo = BitmapFactory.decodeFile("/usr/share/doc/opencv-doc/examples/data/messi5.jpg");
        Bitmap cut = Bitmap.createBitmap(photo, part.left, part.top, part.width(), part.height());
        return jpeg(Bitmap.createScaledBitmap(cut, Math.round(cut.getWidth() * scale), Math.round(cut.getHeight() * scale), true), file);
    }

    static File plainPhoto(File file, int size) throws IOException {
        Bitmap plain = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(120, 160, 200));
        return jpeg(plain, file);
    }

    private static File jpeg(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Runs the main looper and the background thread until neither has work left. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper();
            CountDownLatch done = new CountDownLatch(1);
            BackgroundExecutor.getInstance().execute(done::countDown);
            if (!done.await(60, TimeUnit.SECONDS)) {
                throw new AssertionError("background work did not finish");
            }
            ShadowLooper.idleMainLooper();
        }
    }
}
