/*
 * Covers the saved-photo viewer: the size label, Share behind the paywall, the page button,
 * Delete, the premium flag across purchase states, and when the rating dialog appears. The static
 * helpers saved, purchase and started are also used by PremiumTest and PrintTest, so changing them
 * changes those tests as well.
 */
package runn.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(PassportRunner.class)
public class ViewTest {
    @Before
    public void start() {
        Host.start();
    }

    static File saved() throws Exception {
        // Writes the face cut unscaled under files/converted with a name the screens read the size
        // from; it shows as European Visa 35x45.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "converted");
        return Host.facePhoto(new File(dir, "123_4_10_0_.jpg"), new Rect(150, 20, 350, 220), 1);
    }

    /** Hands the billing listener a purchase, as the store does after a buy. */
    static void purchase(common.BillingBaseActivity activity, int state) throws Exception {
        // The state goes into purchaseState as given; the tests use 0 and 4, and the purchase is
        // not acknowledged.
        Purchase purchase = new Purchase("{\"orderId\":\"1\",\"packageName\":\"runn.passport\",\"productId\":\"premium_monthly\","
                + "\"purchaseTime\":1,\"purchaseState\":" + state + ",\"purchaseToken\":\"token\",\"acknowledged\":false}", "signature");
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
    }

    static String started(android.app.Activity activity) {
        // Consumes the next started activity, so each call moves one step through the started
        // queue.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void labelShareAndDelete() throws Exception {
        File file = saved();
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class,
                new Intent().putExtra("uri", file).putExtra("showReview", false)).setup().get();
        assertEquals("European Visa 35x45", ((TextView) activity.findViewById(R.id.format)).getText().toString());

        activity.findViewById(R.id.share).performClick();
        // Before any purchase, Share opens the premium screen instead of sharing.
        assertEquals(PremiumActivity.class.getName(), started(activity));

        purchase(activity, 0);
        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // After a state 0 purchase, Share sends the file through the provider authority.
        assertEquals("runn.passport.provider", stream.getAuthority());

        activity.findViewById(R.id.page).performClick();
        assertEquals(runn.passport.print.PrintActivity.class.getName(), started(activity));

        activity.findViewById(R.id.delete).performClick();
        // Delete removes the file on disk and closes the viewer.
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void paywallStaysUntilAPurchaseIsPurchased() throws Exception {
        ViewImageActivity activity = Robolectric.buildActivity(ViewImageActivity.class,
                new Intent().putExtra("uri", saved())).setup().get();
        // isPremium true means the paywall still applies: a state 4 purchase leaves it in place,
        // and only state 0 lifts it.
        assertTrue(activity.isPremium());
        purchase(activity, 4);
        assertTrue(activity.isPremium());
        purchase(activity, 0);
        assertFalse(activity.isPremium());
    }

    @Test
    public void ratingDialogOnEveryFourthCountedView() throws Exception {
        File file = saved();
        // Only launches with showReview true are counted; the dialog must appear on the fourth
        // counted one, the fifth launch here, and on none before, with ShadowDialog.reset clearing
        // the latest dialog between launches.
        boolean[] counted = {true, true, false, true, true};
        for (int i = 0; i < counted.length; i++) {
            Robolectric.buildActivity(ViewImageActivity.class,
                    new Intent().putExtra("uri", file).putExtra("showReview", counted[i])).setup();
            assertEquals(i == counted.length - 1, ShadowDialog.getLatestDialog() != null);
            ShadowDialog.reset();
        }
    }
}
