/*
 * Shows a saved image file with its photo-size label and offers share, direct-send, delete and
 * print actions. The size is recovered from the file name written by ConvertActivity, whose second
 * underscore-separated field must be the size index. When the showReview extra is true and the
 * device is online, a view counter can trigger a rating dialog. requestReview runs on every online
 * open.
 */
package runn.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.photosize.PhotoSize;
import app.photosize.PhotoSizeCatalog;

import java.io.File;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import common.BillingHelper;

import runn.passport.print.PrintActivity;

public class ViewImageActivity extends ImageShareActivity {
    private boolean pendingShare = false;

    public static void start(Activity activity, File file, boolean showReview) {
        Intent intent = new Intent(activity, ViewImageActivity.class);
        intent.putExtra("uri", file);
        intent.putExtra("showReview", showReview);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        File imageFile = (File) getIntent().getSerializableExtra("uri");
        // For example, "-812_3_10_0_.jpg" splits into ["-812","3","10","0",".jpg"], giving index
        // 3. A name without a numeric second field throws NumberFormatException here.
        int formatIndex = Integer.valueOf(imageFile.getName().split("_")[1]);
        PhotoSize photoSize = PhotoSizeCatalog.getInstance().getSizes().get(formatIndex);

        TextView formatLabel = findViewById(R.id.format);
        formatLabel.setText(photoSize.getName() + " " + photoSize.getWidth() + "x" + photoSize.getHeight());

        // Both Glide caches are skipped so a file rewritten under the same name is reloaded rather
        // than shown stale.
        Glide.with(this)
                .load(imageFile.getAbsolutePath())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into((ImageView) findViewById(R.id.image));

        findViewById(R.id.share).setOnClickListener(v -> {
            pendingShare = true;
            logEvent("share_pressed");
            // When isPremium() returns true, the file goes to PremiumActivity. Otherwise it is
            // shared directly.
            if (isPremium()) {
                pendingShare = false;
                PremiumActivity.start(ViewImageActivity.this, imageFile);
            } else {
                pendingShare = true;
                shareImage(imageFile);
            }
        });

        findViewById(R.id.whatsapp).setOnClickListener(v -> {
            logEvent("share_whatsapp_pressed");
            if (isPremium()) {
                pendingShare = false;
                PremiumActivity.start(ViewImageActivity.this, imageFile);
            } else {
                pendingShare = true;
                shareImageToWhatsApp(imageFile);
            }
        });

        findViewById(R.id.delete).setOnClickListener(v -> {
            logEvent("delete_pressed");
            imageFile.delete();
            showToast("Deleted");
            finish();
        });

        findViewById(R.id.page).setOnClickListener(v -> {
            PrintActivity.launch(this, imageFile);
        });

        // The extra defaults to true when absent. ConvertActivity passes false, so views right
        // after saving are not counted.
        if (getIntent().getBooleanExtra("showReview", true)) {
            if (isNetworkConnected()) {
                BillingHelper helper = new BillingHelper(getApplicationContext());
                int viewCount = helper.incrementCount("view_image");
                // The condition matches counts 4, 8, 12 and so on. The "> 3" check excludes 0.
                if (viewCount > 3 && viewCount % 4 == 0) {
                    showRatingDialog();
                }
            }
        }

        // This runs on every online open, independent of showReview and the view counter.
        if (isNetworkConnected()) {
            requestReview();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
