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

import androidx.core.app.h_2;
import androidx.core.app.n_2;
import androidx.core.content.FileProvider;

import com.android.billingclient.api.Purchase;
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

    private static String updateUrl;
    ProgressDialog progressDialog;
    private ReviewInfo reviewInfo;
    private l5.b_2 reviewManager;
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
        FirebaseAnalytics.getInstance(getApplicationContext()).a(event, null);
    }

    public void openPlayStore(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }

    public boolean isAboveAndroid12() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.S;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public interface BitmapCallback {
        void deliver(Bitmap bitmap);
    }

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

    private void closeQuietly(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private l5.b_2 getReviewManager() {
        if (reviewManager == null) {
            reviewManager = com.google.android.play.core.review.a_2.a(this);
        }
        return reviewManager;
    }

    private void startReviewFlow(l5.b_2 manager, o5.e_2 task) {
        if (task.h()) {
            reviewInfo = (ReviewInfo) task.f();

            o5.e_2<Void> flow = manager.a(this, reviewInfo);
            flow.c(new o5.b_2() {
                @Override
                public void c(Exception e) {
                    System.out.println(e);
                }
            });
            flow.a(new o5.a_2<Void>() {
                @Override
                public void a(o5.e_2<Void> task) {
                    System.out.println(task);
                }
            });
        }
    }

    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    public void shareImage(File imagePath) {
        Uri imageUri = FileProvider.e(this, getPackageName() + ".provider", imagePath);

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

    public void shareImageToWhatsApp(File imagePath) {
        Uri imageUri = FileProvider.e(this, getPackageName() + ".provider", imagePath);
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

    public void showImageNotification(File imageFile) {
        Bitmap b = loadBitmapFromFile(imageFile);
        if (b == null) {
            return;
        }
        String id = imageFile.getParentFile().getName();
        Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
        resultIntent.putExtra("id", id);
        logEvent("nottif_after_prem");

        n_2 stackBuilder = n_2.l(getApplicationContext());
        stackBuilder.j(MainActivity.class);
        stackBuilder.b(resultIntent);

        PendingIntent resultPendingIntent = stackBuilder.m(0, PendingIntent.FLAG_IMMUTABLE);


        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(mNotificationManager);
        }
        long[] vibrationPattern = new long[]{0, 506};
        h_2.e_2 mBuilder = new h_2.e_2(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .m(true)
                .o(R.drawable.whatsapp_green)
                .g(NOTIFICATION_CHANNEL_ID)
                .e(false)
                .m(false)
                .q(new h_2.b_2()
                        .h(b)
                        .i(b)
                        .j(getString(R.string.app_name)))
                .p(Settings.System.DEFAULT_NOTIFICATION_URI)
                .s(vibrationPattern)
                .n(2)
                .h(resultPendingIntent)
                .f("msg");
        mNotificationManager.notify(62181, mBuilder.b());
    }

    public Bitmap loadBitmapFromFile(File file) {
        Bitmap bitm = null;
        FileInputStream in = null;
        try {
            if (file == null) {
                return null;
            }
            in = new FileInputStream(file);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitm = BitmapFactory.decodeStream(in, null, options);
            if (bitm == null) {
                return null;
            }
            bitm.setHasAlpha(true);
            if (bitm.getWidth() == 0 || bitm.getHeight() == 0) {
                throw new Exception("bitmap size = 0");
            }
        } catch (Exception e) {
            bitm = null;
        } finally {
            closeQuietly(in);
        }
        return bitm;

    }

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
                                final androidx.appcompat.app.b_2 dialog = new androidx.appcompat.app.b_2.a_2(ImageShareActivity.this).a();
                                dialog.setCancelable(false);
                                dialog.j("Update please");
                                dialog.h(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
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

    public String getShareText() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    public void showRatingDialog() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new androidx.appcompat.app.b_2.a_2(ImageShareActivity.this)
                        .l(getString(R.string.rating_dialog_feedback_title))
                        .g(getString(R.string.rating_dialog_store_message))
                        .d(false)
                        .j(getString(R.string.rating_dialog_store_button_rate_now), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openPlayStore(getPackageName());
                            }
                        })
                        .h(getString(R.string.rating_dialog_button_rate_later), null)
                        .f(getDrawable(R.drawable.ic_baseline_rate_review_24))
                        .m();

            }
        });
    }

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

    public common.BillingHelper getBillingHelper() {
        return new common.BillingHelper(this);
    }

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
        boolean connected = connectedWifi || connectedMobile;

        return connected;
    }

    @Override
    public void onBillingSetupFinished(com.android.billingclient.api.e_2 billingResult) {

    }

    @Override
    public void onBillingDisconnected() {

    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {

    }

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

    public String getServerUrl() {
        return "http://203.0.113.10";
    }

    public File getTempDir() {
        File f = new File(getCacheDir(), "tmpDir");
        f.mkdir();
        return f;
    }

    protected void dismissProgress() {
        try {
            if (!isFinishing() && progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public List<File> findFilesRecursively(File dir, FileFilter fileFilter) {
        List<File> result = new ArrayList<>();

        if (dir != null && dir.listFiles() != null) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    if (fileFilter.accept(file)) {
                        result.add(file);
                    }
                } else {
                    List<File> subdirResult = findFilesRecursively(file, fileFilter);
                    result.addAll(subdirResult);
                }
            }
        }

        return result;
    }

    public List<File> findNewestFiles(File start, FileFilter fileFilter, int result) {
        List<File> files = findFilesRecursively(start, fileFilter);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
            }
        });
        return files.subList(0, Math.min(result, files.size()));
    }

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

    public void requestReview() {
        l5.b_2 reviewManager = getReviewManager();

        if (reviewInfo == null) {
            reviewManager.b().a(task -> {
                startReviewFlow(reviewManager, task);
            });
        } else {
            o5.e_2<Void> flow = reviewManager.a(this, reviewInfo);
            flow.a(new o5.a_2<Void>() {
                @Override
                public void a(o5.e_2<Void> task) {
                    System.out.println(task);
                }
            });
        }
    }

    public Bitmap fixOrientation(Bitmap bitmap, Uri fileUri) {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(fileUri);
            p0.a_2 exifReader = new p0.a_2(inputStream);
            int orientation = exifReader.e("Orientation", 0);
            switch (orientation) {
                case 3:  // We need to do a 180 degree rotation
                    bitmap = rotateBitmap(bitmap, 180);
                    break;
                case 6:  // We need to do a 90 degree clockwise rotation
                    bitmap = rotateBitmap(bitmap, 90);
                    break;
                case 8:  // We need to do a 270 degree clock wise rotation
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

    public void postToUiThread(Runnable runnable) {
        if (isFinishing() || isDestroyed()) return;
        runOnUiThread(runnable);
    }
}
