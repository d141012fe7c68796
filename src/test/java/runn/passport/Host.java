package runn.passport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import common.BackgroundExecutor;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import server.AppServer;

/**
 * What a device gives the app and Robolectric leaves out: named, connected networks; the server
 * stand-in on localhost; and a way to let the background work and the main looper run out.
 */
final class Host {
    private Host() {
    }

    static void online() {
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
