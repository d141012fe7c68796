/*
 * Drives PremiumActivity with subscription details seeded into the shared BackgroundExecutor. It
 * checks the price line, the second buy button, the purchase result codes and the image
 * notification left behind when the screen stops. Host.start runs before each test, and the photo
 * from ViewTest.saved is passed as the "uri" extra.
 */
package runn.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import common.BackgroundExecutor;

@RunWith(PassportRunner.class)
public class PremiumTest {
    @Before
    public void start() {
        Host.start();
    }

    private static SkuDetails sku(String id, String price, String period, String trial) throws Exception {
        // Builds a subscription SkuDetails from JSON, with period and trial given as ISO 8601
        // durations such as P1M or P3D.
        return new SkuDetails("{\"productId\":\"" + id + "\",\"type\":\"subs\",\"price\":\"" + price
                + "\",\"subscriptionPeriod\":\"" + period + "\",\"freeTrialPeriod\":\"" + trial + "\"}");
    }

    @Test
    public void priceLineAndPurchaseResult() throws Exception {
        // Both SKUs are set before setup, so the price line checked right after setup can include
        // them.
        BackgroundExecutor.getInstance().setPrimarySkuDetails(sku("premium_monthly", "$2", "P1M", ""));
        BackgroundExecutor.getInstance().setSecondarySkuDetails(sku("premium_yearly", "$9", "P1Y", "P3D"));
        ActivityController<PremiumActivity> controller = Robolectric.buildActivity(PremiumActivity.class,
                new Intent().putExtra("uri", ViewTest.saved())).setup();
        PremiumActivity activity = controller.get();
        // The line follows the yearly SKU: P3D renders as "Free 3 days" and P1Y as "1 year", with
        // a space before the comma and at the end.
        assertEquals("Free 3 days , $9 1 year ", ((TextView) activity.findViewById(R.id.price)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buy2).getVisibility());
        // describeSku is private and is called by reflection; a P1M trial with a P1W period gives
        // "Free 1 month" and "1 week".
        assertEquals("Free 1 month , $2 1 week ", ReflectionHelpers.callInstanceMethod(activity, "describeSku",
                ReflectionHelpers.ClassParameter.from(SkuDetails.class, sku("premium_monthly", "$2", "P1W", "P1M"))));

        // Code 1, the billing library's user-cancelled code, keeps the screen open; code 0, OK,
        // closes it.
        activity.onPurchaseUpdated(BillingResult.newBuilder().setResponseCode(1).build());
        assertFalse(activity.isFinishing());
        activity.onPurchaseUpdated(BillingResult.newBuilder().setResponseCode(0).build());
        assertTrue(activity.isFinishing());

        controller.pause().stop();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 62181 is expected once the screen has been paused and stopped.
        assertTrue(shadowOf(notifications).getNotification(62181) != null);
        // A later notification for another folder opens that folder's id.
        activity.showImageNotification(Host.plainPhoto(new File(activity.getCacheDir(), "other/photo.jpg"), 50));
        // Posting again reuses id 62181, so the tap intent now carries the new photo's folder
        // name, "other", as its id.
        PendingIntent tap = shadowOf(notifications).getNotification(62181).contentIntent;
        assertEquals("other", shadowOf(tap).getSavedIntent().getStringExtra("id"));
    }
}
