/*
 * Home screen listing saved photos in a two-column grid, with a floating button that opens the
 * recent-items screen. setupViews builds the grid and, while online, counts app opens to show a
 * rating dialog on every fifth counted open. onResume reloads the grid so photos saved by other
 * screens appear, and toggles the empty-state label. On creation the screen also checks for
 * updates and posts one notification per process, guarded by the static notified flag.
 */
package runn.passport;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.BillingHelper;
import common.PhotoGridAdapter;

import runn.passport.recent.RecentActivity;

public class MainActivity extends ImageShareActivity {
    /**
     * Because the flag is static it survives activity recreation within a process but resets when
     * the process restarts.
     */
    private static boolean notified = false;
    RecyclerView photoGrid;
    PhotoGridAdapter adapter;

    private void showNotification() {
        if (notified)
            return;

        // The flag is set before the attempt, so a failure below is not retried later in the same
        // process.
        notified = true;
        try {
            Intent notificationIntent = new Intent(this.getApplicationContext(), MainActivity.class);
            // The back stack is built with MainActivity's parent stack, so tapping the
            // notification opens MainActivity in a normal task. FLAG_IMMUTABLE is required for
            // PendingIntents on recent Android versions.
            TaskStackBuilder builder = TaskStackBuilder.create(this);
            builder.addParentStack(MainActivity.class);
            builder.addNextIntent(notificationIntent);
            PendingIntent notificationPendingIntent = builder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
            String NOTIFICATION_CHANNEL_ID = "pass";
            // Notification channels exist only from API 26. Creating a channel with an existing id
            // does not add a second one.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(NOTIFICATION_CHANNEL_ID);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // A fixed id makes a repost replace the earlier notification rather than stack. The
            // tap target and the action button share one PendingIntent.
            notificationManager.notify(44336,
                    new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                    .setOnlyAlertOnce(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setAutoCancel(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentIntent(notificationPendingIntent)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .addAction(R.mipmap.ic_launcher, getString(R.string.app_name), notificationPendingIntent)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupViews() {
        setContentView(R.layout.activity_main);
        photoGrid = findViewById(R.id.recyclerView);
        photoGrid.setHasFixedSize(true);
        photoGrid.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new PhotoGridAdapter(this);
        photoGrid.setAdapter(adapter);
        findViewById(R.id.fab).setOnClickListener(v -> {
            RecentActivity.launch(MainActivity.this);
        });
        // Opens are counted only while online. When the returned count is a multiple of 5 (5, 10,
        // 15) the rating dialog is shown.
        if (isNetworkConnected()) {
            BillingHelper helper = new BillingHelper(getApplicationContext());
            int openCount = helper.incrementCount("open_app");
            if (openCount % 5 == 0) {
                showRatingDialog();
            }
        }
        adapter.reloadItems();
        adapter.refresh();
        // The "add photo" hint is visible only while the grid has no photos.
        findViewById(R.id.add_photo_label).setVisibility(adapter.getPhotoCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
        checkForUpdate();
        showNotification();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.reloadItems();
            adapter.refresh();
            View labelView = findViewById(R.id.add_photo_label);
            if (labelView != null)
                labelView.setVisibility(adapter.getPhotoCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }
}
