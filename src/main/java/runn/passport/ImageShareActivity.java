/*
 * Base activity that gathers image, sharing, notification, review and update helpers for the
 * screens built on it. Images come in as content URIs. loadBitmapAsync decodes them on
 * BackgroundExecutor through loadScaledBitmap: decodeBitmapFromUri first, then resolveFileFromUri
 * and loadBitmapFromFile, then a size cap, then fixOrientation. The result is handed back on the
 * UI thread through postToUiThread. checkForUpdate and requestReview also start asynchronous work
 * and come back to the UI thread. updateUrl is static and shared by every instance, while
 * reviewInfo and the progress dialog belong to one activity. The billing callbacks inherited from
 * BillingBaseActivity are left empty.
 */
package runn.passport;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import common.BackgroundExecutor;
import common.BillingBaseActivity;
import utils.BitmapUtils;
import utils.HttpUtils;

public class ImageShareActivity extends BillingBaseActivity {

    /**
     * Fetched at most once per process; once any non-null response is stored it is never
     * re-fetched, so a reply that is not a link keeps the update dialog hidden until the process
     * restarts.
     */
    private static String updateUrl;
    ProgressDialog progressDialog;
    /**
     * Cached after the first successful review request so later requestReview calls can launch the
     * flow without asking again.
     */
    private ReviewInfo reviewInfo;
    private ReviewManager reviewManager;
    /**
     * Accepts regular files whose lower-cased name ends in jpg, jpeg or png; e.g. "IMG.JPG"
     * passes, while a directory named "a.png" fails the isFile check. The suffix test has no dot,
     * so "photojpg" also passes. Any exception, such as a security error from isFile, counts as a
     * rejection.
     */
    public FileFilter imageFileFilter = new FileFilter() {
        @Override
        public boolean accept(File f) {
            try {
                boolean ok = false;
                String name = f.getName().toLowerCase();
                if (f.isFile() && (name.endsWith("jpg") || name.endsWith("jpeg") || name.endsWith("png"))) {
                    ok = true;
                }
                return ok;
            } catch (Exception e) {
                return false;
            }
        }
    };

    /**
     * Only builds and shows a dialog when none is on screen, so calling again while one is showing
     * neither stacks dialogs nor changes the visible message. The dialog cannot be cancelled by
     * the user, so dismissProgress must be called to close it.
     */
    protected void showProgress(String text) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(text);
            progressDialog.show();
        }
    }

    public void logEvent(String event) {
        FirebaseAnalytics.getInstance(getApplicationContext()).logEvent(event, null);
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, the
     * ActivityNotFoundException leads to the same listing as a web URL. An exception from that
     * second start is not caught.
     */
    public void openPlayStore(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    /**
     * The comparison is strict, so a device reporting exactly the S level gets false.
     */
    public boolean isAboveAndroid12() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.S;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the result of loadBitmapAsync on the UI thread; the bitmap is null when every
     * loading path failed.
     */
    public interface BitmapCallback {
        void deliver(Bitmap bitmap);
    }

    /**
     * Returns null when the URI cannot be opened, when any exception occurs, or when BitmapFactory
     * cannot decode the data (decodeStream returns null in that case).
     */
    private Bitmap decodeBitmapFromUri(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(uri);
            Bitmap bm = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bm;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }
        return null;
    }

    /**
     * Swallows close errors so they cannot replace the value the caller is about to return.
     */
    private void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created lazily on first use and reused for the life of this activity.
     */
    private ReviewManager getReviewManager() {
        if (reviewManager == null) {
            reviewManager = ReviewManagerFactory.create(this);
        }
        return reviewManager;
    }

    /**
     * Acts only on a successful request. On failure reviewInfo stays null, so the next
     * requestReview asks again. The listeners only print the outcome, and nothing is reported back
     * to the caller.
     */
    private void startReviewFlow(ReviewManager manager, Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            reviewInfo = task.getResult();

            Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
            flow.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    System.out.println(e);
                }
            });
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    System.out.println(task);
                }
            });
        }
    }

    /**
     * Rotates about the origin; createBitmap fits the output to the rotated bounds, so an 800x600
     * source turned 90 degrees yields 600x800. The source bitmap is not recycled here.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * The authority is the package name plus ".provider" and must match the FileProvider declared
     * in the manifest; getUriForFile throws IllegalArgumentException for a file outside the
     * provider's configured paths. The read-grant flag lets the receiving app open the content
     * URI. The MIME type is always image/jpeg, even for PNG files. A failure to start any receiver
     * is silently dropped.
     */
    public void shareImage(File imagePath) {
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imagePath);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(shareIntent);
        } catch (Exception ignored) {

        }
    }

    /**
     * Restricts the send to the package set on the intent. When that app is not installed,
     * startActivity throws ActivityNotFoundException and the generic share in shareImage is used
     * instead.
     */
    public void shareImageToWhatsApp(File imagePath) {
        Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imagePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setPackage("com.whatsapp");
        shareIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(shareIntent);
        } catch (ActivityNotFoundException ex) {
            shareImage(imagePath);
        }
    }

    /**
     * Decodes the image first and posts nothing if that fails. The parent directory name becomes
     * the "id" extra for MainActivity. TaskStackBuilder adds MainActivity's declared parents so
     * Back leads up through them. Request code 0 with FLAG_UPDATE_CURRENT means each call
     * overwrites the extras of the same pending intent, and the fixed notify id replaces any
     * earlier notification rather than adding a second one.
     */
    public void showImageNotification(File imageFile) {
        Bitmap bitmap = loadBitmapFromFile(imageFile);
        if (bitmap == null) {
            return;
        }
        String id = imageFile.getParentFile().getName();
        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
        resultIntent.putExtra("id", id);
        logEvent("nottif_after_prem");

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Stays empty below Oreo, where channels do not exist and the builder ignores the id.
        String NOTIFICATION_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(mNotificationManager);
        }
        // Vibration patterns alternate off and on durations in milliseconds, so this one vibrates
        // once immediately.
        long[] vibrationPattern = new long[]{0, 506};
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.whatsapp_green)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setAutoCancel(false)
                .setOnlyAlertOnce(false)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigLargeIcon(bitmap)
                        .bigPicture(bitmap)
                        .setBigContentTitle(getString(R.string.app_name)))
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setVibrate(vibrationPattern)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(resultPendingIntent)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE);
        mNotificationManager.notify(62181, mBuilder.build());
    }

    /**
     * Returns null for a null file, an undecodable file, a zero-sized result or any exception.
     * setHasAlpha(true) marks the bitmap as possibly transparent so PNG transparency is kept when
     * it is drawn. The stream is closed in finally on every path.
     */
    public Bitmap loadBitmapFromFile(File file) {
        Bitmap bitmap = null;
        FileInputStream in = null;
        try {
            if (file == null) {
                return null;
            }
            in = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                return null;
            }
            bitmap.setHasAlpha(true);
            // Turned into an exception so the catch block maps it to a null result like other
            // failures.
            if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                throw new Exception("bitmap size = 0");
            }
        } catch (Exception e) {
            bitmap = null;
        } finally {
            closeQuietly(in);
        }
        return bitmap;

    }

    /**
     * Performs an HTTP GET of "/update?p=<package>" on the background executor. A reply starting
     * with "http" is treated as a download link and shown in a dialog that cannot be cancelled.
     * Its only button opens the link and finishes this activity. Network and parsing failures are
     * ignored, so no dialog appears. The dialog is posted with runOnUiThread, not postToUiThread,
     * so it is posted even if the activity is finishing.
     */
    public void checkForUpdate() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (updateUrl == null) {
                        updateUrl = HttpUtils.get(getServerUrl() + "/update?p=" + getPackageName());
                    }

                    if (updateUrl != null && updateUrl.startsWith("http")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog dialog = new AlertDialog.Builder(ImageShareActivity.this).create();
                                dialog.setCancelable(false);
                                dialog.setMessage("Update please");
                                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                                        finish();
                                    }
                                });
                                dialog.show();
                            }
                        });
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Needs API 26 or higher, which the caller checks. The importance is lowered from HIGH to
     * DEFAULT before registration, so the channel is registered at DEFAULT. Registering an id that
     * already exists only updates its name and description; Android keeps the user's importance
     * setting.
     */
    public String createNotificationChannel(NotificationManager notificationManager) {
        String channelId = "ffe";
        String channelName = getApplicationContext().getString(R.string.app_name);
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        long[] vibrationPattern = new long[]{0, 506};
        notificationChannel.setVibrationPattern(vibrationPattern);
        notificationChannel.enableVibration(true);

        notificationManager.createNotificationChannel(notificationChannel);

        return channelId;
    }

    /**
     * Sent as EXTRA_TEXT with every shared image, so recipients get the store listing of this
     * package.
     */
    public String getShareText() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    /**
     * Hops to the UI thread, so it may be called from background threads. The dialog cannot be
     * cancelled, so the user must tap a button. The negative button has no listener and only
     * dismisses.
     */
    public void showRatingDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(ImageShareActivity.this)
                        .setTitle(getString(R.string.rating_dialog_feedback_title))
                        .setMessage(getString(R.string.rating_dialog_store_message))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.rating_dialog_store_button_rate_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openPlayStore(getPackageName());
                            }
                        })
                        .setNegativeButton(getString(R.string.rating_dialog_button_rate_later), null)
                        .setIcon(getDrawable(R.drawable.ic_baseline_rate_review_24))
                        .show();

            }
        });
    }

    /**
     * Checks isFinishing at call time, before posting; a toast shown after finishing began would
     * be pointless. Exceptions from makeText are printed rather than thrown.
     */
    public void showToast(final String message) {
        if (isFinishing()) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(ImageShareActivity.this, message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns a new helper on every call; callers that need one instance must keep the reference.
     */
    public common.BillingHelper getBillingHelper() {
        return new common.BillingHelper(this);
    }

    /**
     * Counts only networks whose type name is WIFI or MOBILE, ignoring case, and that are
     * connected; e.g. a device connected only by ethernet or VPN reports false.
     */
    @Override
    public boolean isNetworkConnected() {
        ConnectivityManager connManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connManager.getAllNetworkInfo();
        boolean connectedWifi = false;
        boolean connectedMobile = false;
        for (NetworkInfo ni : networkInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected())
                    connectedWifi = true;
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected())
                    connectedMobile = true;
            }
        }
        return connectedWifi || connectedMobile;
    }

    /**
     * These billing callbacks do nothing here, so setup, disconnect and purchase events are
     * ignored at this level.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {

    }

    @Override
    public void onBillingDisconnected() {

    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

    }

    /**
     * Converts the URI to a filesystem path through FilePathResolver. A null path makes new File
     * throw, and that is caught. Only a file that exists is returned; every other case yields
     * null.
     */
    public File resolveFileFromUri(Uri uri) {
        try {
            String filePath = common.FilePathResolver.getPath(getApplicationContext(), uri);
            File file = new File(filePath);
            if (file.exists()) {
                return file;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Callers append paths that start with "/", so a configured value should not end with a slash.
     */
    public String getServerUrl() {
        // A run points the app at another server through this system property.
        return System.getProperty("passport.server", "https://203.0.113.10");
    }

    /**
     * The result of mkdir is ignored, so the directory is returned whether it already existed, was
     * just created or could not be made.
     */
    public File getTempDir() {
        File f = new File(getCacheDir(), "tmpDir");
        f.mkdir();
        return f;
    }

    /**
     * Skipped while the activity is finishing; any dismiss error, for example a window already
     * detached, is printed instead of thrown.
     */
    protected void dismissProgress() {
        try {
            if (!isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Walks depth-first and applies the filter only to files; every non-file entry is descended
     * into. A null, missing or unreadable directory makes listFiles return null, giving an empty
     * list.
     */
    public List<File> findFilesRecursively(File dir, FileFilter fileFilter) {
        List<File> result = new ArrayList<>();

        if (dir != null && dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    if (fileFilter.accept(file)) {
                        result.add(file);
                    }
                } else {
                    result.addAll(findFilesRecursively(file, fileFilter));
                }
            }
        }

        return result;
    }

    /**
     * Sorts by lastModified in descending order, so the newest file comes first, then keeps at
     * most limit entries; e.g. five matches with limit 3 return the three newest. The returned
     * list is a subList view backed by the sorted list, and a negative limit throws
     * IndexOutOfBoundsException.
     */
    public List<File> findNewestFiles(File start, FileFilter fileFilter, int limit) {
        List<File> files = findFilesRecursively(start, fileFilter);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
            }
        });
        return files.subList(0, Math.min(limit, files.size()));
    }

    /**
     * Only height is checked against 1400: a 3000x1000 panorama passes unresized, while a
     * 1000x3000 portrait goes to BitmapUtils.resize. Orientation is fixed after resizing, so the
     * rotation works on the smaller bitmap. Any failure is printed and returns null.
     */
    public Bitmap loadScaledBitmap(Uri fileUri) {
        Bitmap bitmap = null;

        try {
            bitmap = decodeBitmapFromUri(fileUri);
            if (bitmap == null) {
                File file = resolveFileFromUri(fileUri);
                bitmap = loadBitmapFromFile(file);
            }
            if (bitmap == null) {
                throw new Exception("bitmap is null " + fileUri.getPath());
            }
            if (bitmap.getHeight() > 1400) {
                bitmap = BitmapUtils.resize(bitmap, 1400, 1400);
            }
            bitmap = fixOrientation(bitmap, fileUri);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Decoding runs on the background executor. Delivery goes through postToUiThread, so if the
     * activity is finishing or destroyed by then the callback is never invoked.
     */
    public void loadBitmapAsync(Uri fileUri, BitmapCallback callback) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadScaledBitmap(fileUri);
                postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.deliver(bitmap);
                    }
                });
            }
        });
    }

    /**
     * The first call requests ReviewInfo asynchronously and launches from its completion listener;
     * later calls reuse the cached info and launch at once. Whether the flow actually shows UI is
     * up to the review service.
     */
    public void requestReview() {
        ReviewManager reviewManager = getReviewManager();

        if (reviewInfo == null) {
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                startReviewFlow(reviewManager, task);
            });
        } else {
            Task<Void> flow = reviewManager.launchReviewFlow(this, reviewInfo);
            flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    System.out.println(task);
                }
            });
        }
    }

    /**
     * Reopens the URI to read EXIF data, because the decoded bitmap does not carry it. Only the
     * 90, 180 and 270 degree tags rotate the image; mirrored, transposed and undefined
     * orientations leave it unchanged. Any read failure also returns the input bitmap as is.
     */
    public Bitmap fixOrientation(Bitmap bitmap, Uri fileUri) {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(fileUri);
            ExifInterface exifReader = new ExifInterface(inputStream);
            int orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:  // We need to do a 180 degree rotation
                    bitmap = rotateBitmap(bitmap, 180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:  // We need to do a 90 degree clockwise rotation
                    bitmap = rotateBitmap(bitmap, 90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:  // We need to do a 270 degree clock wise rotation
                    bitmap = rotateBitmap(bitmap, 270);
                    break;
            }
        } catch (Exception e) {
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Drops the runnable when the activity is finishing or destroyed, so background results are
     * not delivered to a dead screen.
     */
    public void postToUiThread(Runnable runnable) {
        if (isFinishing() || isDestroyed()) return;
        runOnUiThread(runnable);
    }
}
