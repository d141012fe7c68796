/*
 * Shows the eight-copy photo page from PhotoHtml in a WebView and lets the user print it through
 * the system print service or share it as an HTML file. The photo File arrives as a Serializable
 * extra under "uri"; onCreate shows a loading layout, builds the HTML off the main thread and
 * swaps in the print layout once it is ready. htmlContent is set in the callback before the UI
 * work is posted, and both buttons read it. Presses and views are logged as events, and their
 * counts from the billing helper decide whether printing, sharing or the premium screen runs.
 */
package runn.passport.print;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import java.io.File;

import common.BillingHelper;
import runn.passport.ImageShareActivity;
import runn.passport.PremiumActivity;
import runn.passport.R;
import utils.FileUtils;

public class PrintActivity extends ImageShareActivity {
    private String htmlContent;
    private WebView webView;
    private File photoFile;

    /**
     * The key "uri" must match the one onCreate reads with getSerializableExtra.
     */
    public static void launch(Activity activity, File file) {
        Intent intent = new Intent(activity, PrintActivity.class);
        intent.putExtra("uri", file);
        activity.startActivity(intent);
    }

    /**
     * Prints whatever the WebView has loaded, with default print attributes so the print dialog
     * leaves paper and options to the user.
     */
    public void printPage(WebView webView) {
        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter("Passport photo");
        String jobName = getString(R.string.app_name) + " Passport photo";
        PrintAttributes.Builder builder = new PrintAttributes.Builder();
        printManager.print(jobName, printAdapter, builder.build());
    }

    public void shareFile(File file) {
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for the app; the read grant lets the receiving app open the content uri.
        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.setType("text/html");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(shareIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logEvent("a4_activity_opened");

        setContentView(R.layout.loading);

        this.photoFile = (File)getIntent().getSerializableExtra("uri");
        // false skips scaling, so the file's own bytes are embedded.
        PhotoHtml.buildHtmlAsync(photoFile, false, new PhotoHtml.HtmlCallback() {
            @Override
            public void onHtmlReady(final String html) {
                htmlContent = html;
                // The callback runs on the executor thread, so the layout swap and all view work
                // are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setContentView(R.layout.activity_print);
                        webView = findViewById(R.id.webView);
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setUseWideViewPort(true);
                        webView.getSettings().setSupportZoom(true);
                        // Returning false from shouldOverrideUrlLoading keeps any navigation
                        // inside this WebView instead of handing it to another app.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                return false;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {

                            }
                        });
                        // A null base URL is enough because the image is an inline data URI.
                        webView.loadDataWithBaseURL(null, htmlContent, "text/HTML", "UTF-8", null);

                        findViewById(R.id.print).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logEvent("a4_print_press");
                                if (htmlContent != null) {
                                    // The premium screen opens only when isPremium() is true and
                                    // the a4_print_press count exceeds 1; every other press
                                    // prints.
                                    if (isPremium() && getBillingHelper().getEventCount("a4_print_press") > 1) {
                                        PremiumActivity.start(PrintActivity.this, photoFile);
                                    } else {
                                        printPage(webView);
                                    }
                                }
                            }
                        });

                        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                logEvent("a4_share_press");

                                // Only when isPremium() is false is the file written and shared;
                                // in every other case the premium screen opens.
                                if (!isPremium()) {
                                    if (htmlContent == null) {
                                        return;
                                    }

                                    if (!isPremium() || getBillingHelper().getEventCount("a4_share_press") <= 2) {
                                        File dir = new File(getFilesDir(), "html");
                                        dir.mkdir();
                                        // The name comes from the content's hash, so sharing the
                                        // same page again overwrites one file rather than adding
                                        // another; mkdir's result is ignored because the folder
                                        // may already exist.
                                        File file = new File(dir, htmlContent.hashCode() + ".html");
                                        FileUtils.writeString(file, htmlContent);

                                        shareFile(file);
                                        return;
                                    }
                                }

                                PremiumActivity.start(PrintActivity.this, photoFile);
                            }
                        });

                        // The rating prompt is considered only while a network connection exists.
                        if (isNetworkConnected()) {
                            // Each online visit advances the "view_print" count. The rating
                            // dialog appears when it is a multiple of 6, for example 6 or 12.
                            if (new BillingHelper(getApplicationContext()).incrementCount("view_print") % 6 == 0) {
                                showRatingDialog();
                            }
                        }
                    }
                });
            }
        });
    }
}
