/*
 * Looks up the launcher activity through the package manager instead of naming it, so the run
 * follows whatever the manifest marks as launcher. Host.server must run before Host.start, and the
 * finally block stops the server even when setup, drawing or writing fails.
 */
package runn.passport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The README's start command: runs the app's launcher screen under Robolectric against the local
 * server stand-in, writes the screen to target/start-screen.png and prints its texts.
 */
@RunWith(PassportRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppServer server = Host.server(null);
        Host.start();
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The first launcher match is used; with none, get(0) throws and finally still stops
            // the server.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
            // settle lets handed-off work land on the screen before it is drawn.
            Host.settle();

            View screen = activity.getWindow().getDecorView();
            // The decor view's laid-out size sets the bitmap size, so drawing onto it captures the
            // whole window.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory; FileOutputStream throws if
            // target does not exist.
            File png = new File("target/start-screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
            printTexts(screen);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first; a view that is not VISIBLE is skipped along with all its
     * children, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
