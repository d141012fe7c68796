/*
 * Application class that installs multidex support before anything else runs, then builds the two
 * shared singletons once at process start.
 */
package runn.passport;

import android.content.Context;

import common.BackgroundExecutor;

import app.photosize.PhotoSizeCatalog;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class App extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(getBaseContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both calls are made only to construct the instances early, and their return values are
        // discarded.
        BackgroundExecutor.getInstance();
        PhotoSizeCatalog.getInstance();
    }
}
