package runn.passport;

import android.content.Context;

import q8.BackgroundExecutor;

import app.photosize.PhotoSizeCatalog;

import w0.b_2;

public class App extends b_2 {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Follows super so getBaseContext() returns the attached context.
        w0.a_2.l(getBaseContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Builds both singletons before any activity uses them.
        BackgroundExecutor.getInstance();
        PhotoSizeCatalog.getInstance();
    }
}
