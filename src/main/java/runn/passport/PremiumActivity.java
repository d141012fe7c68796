/*
 * Paywall screen that shows the passed image file and subscription prices, and launches a purchase
 * for the primary or secondary SKU held by BackgroundExecutor. describeSku builds the price text,
 * and localizePeriod turns ISO 8601 period codes into localized words. A purchase result with
 * response code 0 logs events and closes the screen. Back presses are only logged. On every stop
 * with an image file, an image notification is posted.
 */
package runn.passport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import common.BackgroundExecutor;

import utils.PeriodUtils;

public class PremiumActivity extends ImageShareActivity {
    private File imageFile;

    /**
     * A null SKU gives "empty". Any exception also closes the activity. With trial "P3D", price
     * "4.99" and period "P1W", the result is the free word, then " 3 <days> , 4.99 1 <week> ".
     */
    private String describeSku(SkuDetails details) {
        if (details == null)
            return "empty";

        try {
            StringBuilder builder = new StringBuilder();
            if (!PeriodUtils.isEmpty(details.getFreeTrialPeriod())) {
                builder.append(getString(R.string.free)).append(" ");
                builder.append(localizePeriod(details.getFreeTrialPeriod())).append(", ");
            }
            builder.append(localizePeriod(details.getPrice() + " " + details.getSubscriptionPeriod()));
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return "empty";
        }
    }

    /**
     * P is stripped first, then each unit letter becomes its localized word padded with spaces, so
     * "P1M" becomes "1 <month> ". The whole string passed in is rewritten, not only the period
     * part.
     */
    private String localizePeriod(String period) {
        return period
                .replace("P", "")
                .replace("D", " " + getString(R.string.days) + " ")
                .replace("M", " " + getString(R.string.month) + " ")
                .replace("Y", " " + getString(R.string.year) + " ")
                .replace("W", " " + getString(R.string.week) + " ");
    }

    public static void start(Activity activity, File file) {
        Intent intent = new Intent(activity, PremiumActivity.class);
        intent.putExtra("uri", file);
        activity.startActivity(intent);
    }

    @Override
    public void onPurchaseUpdated(BillingResult result) {
        // Response code 0 is the billing library's OK code. Other codes leave the screen open.
        if (result.getResponseCode() == 0) {
            logEvent("premium_purchase_ok");
            logEvent("premium_purchase_conversion");
            if (isAndroid12OrLater()) {
                logEvent("fresh_android_purchase");
            }
            finish();
        }
    }

    /**
     * super is not called, so the back button does not close the screen. Only the close button or
     * a successful purchase does.
     */
    @Override
    public void onBackPressed() {
        logEvent("premium_back_pressed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_premium);
        logEvent("premium_opened");
        // start() passes the File as a Serializable extra under the "uri" key.
        imageFile = (File) getIntent().getSerializableExtra("uri");
        // Disk caching is off because ConvertActivity can rewrite a file with the same name and
        // different content.
        Glide.with(this)
                .load(imageFile.getAbsolutePath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into((ImageView) findViewById(R.id.image));

        findViewById(R.id.close).setVisibility(View.VISIBLE);
        findViewById(R.id.close).setOnClickListener(v -> {
            logEvent("premium_pressed_close");
            finish();
        });
        findViewById(R.id.close).setAlpha(0.5f);

        TextView price = findViewById(R.id.price);
        // The primary SKU text is set only when its details have loaded.
        if (BackgroundExecutor.getInstance().getPrimarySkuDetails() != null)
            price.setText(describeSku(BackgroundExecutor.getInstance().getPrimarySkuDetails()));

        Button button1 = findViewById(R.id.buy1);
        Button button2 = findViewById(R.id.buy2);

        // The second buy button is hidden when no secondary SKU details are available.
        button2.setVisibility(BackgroundExecutor.getInstance().getSecondarySkuDetails() == null ? View.GONE : View.VISIBLE);
        button1.setOnClickListener(v -> launchPurchase(BackgroundExecutor.getInstance().getPrimarySkuDetails()));
        button2.setOnClickListener(v -> {
            launchPurchase(BackgroundExecutor.getInstance().getSecondarySkuDetails());
            if (isAndroid12OrLater()) {
                logEvent("fresh_buy_button_press");
            }
        });

        ((TextView) findViewById(R.id.price)).setText(describeSku(BackgroundExecutor.getInstance().getSecondarySkuDetails()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sticky immersive mode hides the navigation bar each time the screen starts.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    protected void onStop() {
        super.onStop();
        logEvent("premium_onstop");
        if (imageFile != null)
            showImageNotification(imageFile);
    }
}
