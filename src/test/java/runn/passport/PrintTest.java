/*
 * Checks the print page screen end to end. The HTML loaded into its WebView must hold eight 35 by
 * 45 mm cells, and Print must hand a named job to the print service. Share must lead to the
 * premium screen until a purchase, and afterwards send an HTML file through the file provider.
 * PrintManager is shadowed so print calls are recorded instead of run.
 */
package runn.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import runn.passport.print.PrintActivity;

@RunWith(PassportRunner.class)
@Config(shadows = PrintTest.RecordingPrintManager.class)
public class PrintTest {
    @Before
    public void start() {
        Host.start();
    }

    /** The host's print service: records the job names it is handed. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * Static, so the test can read the job name after the click; print returns null because no
         * job object is needed.
         */
        static String lastJob;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            lastJob = printJobName;
            return null;
        }
    }

    @Test
    public void pageOfEightPrintsAndSharesWhenPaid() throws Exception {
        File photo = ViewTest.saved();
        PrintActivity activity = Robolectric.buildActivity(PrintActivity.class, new Intent().putExtra("uri", photo)).setup().get();
        // settle lets background work and the WebView load finish before the HTML is read.
        Host.settle();
        String html = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        // Splitting yields one more piece than there are matches, hence the minus one.
        assertEquals(8, html.split("width: 35mm;height:45mm").length - 1);

        activity.findViewById(R.id.print).performClick();
        assertEquals(activity.getString(R.string.app_name) + " Passport photo", RecordingPrintManager.lastJob);

        activity.findViewById(R.id.share).performClick();
        assertEquals(PremiumActivity.class.getName(), ViewTest.started(activity));

        ViewTest.purchase(activity, 0);
        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("text/html", share.getType());
        assertEquals("runn.passport.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The shared page is expected under files/html, named by the hash code of the page text
        // loaded into the WebView.
        assertTrue(new File(activity.getFilesDir(), "html/" + html.hashCode() + ".html").isFile());
    }
}
