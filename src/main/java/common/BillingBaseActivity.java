/*
 * Each activity that extends this opens a billing connection in onCreate and ends it in onDestroy.
 * When setup succeeds, it asks for the subscriptions already owned and for the details of the two
 * subscription ids. Completed purchases are acknowledged if needed and recorded as a flag in
 * private preferences. The details are stored in BackgroundExecutor for later launchPurchase
 * calls. Both queries answer through callbacks, so neither result is ready when onCreate returns.
 * Subclasses supply the network check and the server url, and may override the empty hooks, which
 * are called for every setup, disconnect and purchase update.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Arrays;
import java.util.List;

/**
 * Connects to Google Play billing, keeps the subscription details and remembers a handled
 * purchase.
 */
public abstract class BillingBaseActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Both ids are asked for in one query, and the answers are matched back by id, not by their
     * position in the list.
     */
    private static final String PRIMARY_SKU = "premium_monthly";
    private static final String SECONDARY_SKU = "premium_yearly";
    private static final String PREFS = "billing";
    private static final String KEY_PURCHASED = "purchased";

    /**
     * Null until onCreate runs; launchPurchase and onDestroy check for that.
     */
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The two queries run only after an OK setup, while the subclass hook below is
                // called whatever the result.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryPurchases();
                    querySkuDetails();
                }
                BillingBaseActivity.this.onBillingSetupFinished(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                BillingBaseActivity.this.onBillingDisconnected();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
        super.onDestroy();
    }

    private void queryPurchases() {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build();
        billingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
            // On any other response the owned purchases are ignored and the stored flag is left as
            // it was.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                handlePurchases(purchases);
            }
        });
    }

    private void querySkuDetails() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Arrays.asList(PRIMARY_SKU, SECONDARY_SKU))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.querySkuDetailsAsync(params, (billingResult, detailsList) -> {
            // An error or a null list leaves both stored details unchanged, and ids other than the
            // two constants are skipped.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || detailsList == null) {
                return;
            }
            for (SkuDetails details : detailsList) {
                if (PRIMARY_SKU.equals(details.getSku())) {
                    BackgroundExecutor.getInstance().setPrimarySkuDetails(details);
                } else if (SECONDARY_SKU.equals(details.getSku())) {
                    BackgroundExecutor.getInstance().setSecondarySkuDetails(details);
                }
            }
        });
    }

    private void handlePurchases(List<Purchase> purchases) {
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            // Pending and other non-purchased states are skipped, so they neither get acknowledged
            // nor set the flag.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                continue;
            }
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                // The result of the acknowledgement is not checked, and the flag below is written
                // whether or not it succeeds.
                billingClient.acknowledgePurchase(params, billingResult -> {
                });
            }
            // Written once for each purchased entry; no method here sets it back to false.
            getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_PURCHASED, true).apply();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only an OK update records purchases, yet both hooks below are called for every response,
        // such as a cancelled flow.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            handlePurchases(purchases);
        }
        onPurchasesUpdated(billingResult.getResponseCode(), purchases);
        onPurchaseUpdated(billingResult);
    }

    /**
     * True while the paywall is on, that is while no purchase has been handled.
     */
    public boolean isPremium() {
        // On a fresh install the key is missing, so the default false is read and the method
        // returns true.
        return !getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PURCHASED, false);
    }

    public void launchPurchase(SkuDetails details) {
        // Does nothing when the details query has not answered yet, or when onCreate has not run.
        if (details == null || billingClient == null) {
            return;
        }
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(details)
                .build();
        billingClient.launchBillingFlow(this, params);
    }

    public boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public abstract boolean isNetworkConnected();

    public abstract String getServerUrl();

    /**
     * Empty hooks; subclasses override only the ones they need.
     */
    public void onBillingSetupFinished(BillingResult billingResult) {
    }

    public void onBillingDisconnected() {
    }

    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
    }

    public void onPurchaseUpdated(BillingResult billingResult) {
    }
}
