/*
 * Gives the app one shared instance, made on first request. Its executor runs queued tasks
 * strictly one after another on a single thread. Three volatile fields hand values between
 * threads, such as the subscription details that BillingBaseActivity stores once its query
 * returns.
 */
package common;

import android.net.Uri;

import com.android.billingclient.api.SkuDetails;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on one daemon thread, in the order it was queued, and holds a few
 * app-wide values.
 */
public class BackgroundExecutor {
    private static BackgroundExecutor instance;

    private final ExecutorService executor;
    /**
     * Volatile, so a value set on one thread is seen by the next read on any other thread.
     */
    private volatile Uri capturedUri;
    private volatile SkuDetails primarySkuDetails;
    private volatile SkuDetails secondarySkuDetails;

    private BackgroundExecutor() {
        // A daemon thread does not keep the JVM alive, so queued work that has not run yet does
        // not hold the process open.
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, "background");
            thread.setDaemon(true);
            return thread;
        });
    }

    /**
     * Synchronized so two threads asking at the same time cannot each build an instance with its
     * own executor.
     */
    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public Uri getCapturedUri() {
        return capturedUri;
    }

    public void setCapturedUri(Uri uri) {
        capturedUri = uri;
    }

    public SkuDetails getPrimarySkuDetails() {
        return primarySkuDetails;
    }

    public void setPrimarySkuDetails(SkuDetails details) {
        primarySkuDetails = details;
    }

    public SkuDetails getSecondarySkuDetails() {
        return secondarySkuDetails;
    }

    public void setSecondarySkuDetails(SkuDetails details) {
        secondarySkuDetails = details;
    }
}
