/*
 * Checks helpers that need no screen: the size catalogue's single instance and its names,
 * newest-first sorting of UriWrapper, aspect-keeping resize, and the print page built from a file
 * name that carries the size. The TemporaryFolder rule gives each test its own folder and removes
 * it afterwards.
 */
package runn.passport;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import app.face.UriWrapper;
import app.photosize.PhotoSize;
import app.photosize.PhotoSizeCatalog;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import runn.passport.print.PhotoHtml;
import utils.BitmapUtils;

@RunWith(PassportRunner.class)
public class RulesTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void catalogNamesDescribeSizes() {
        PhotoSizeCatalog catalog = PhotoSizeCatalog.getInstance();
        // getInstance must return the same object, and each name must read as name, space, width x
        // height, in the same order as getSizes.
        assertSame(catalog, PhotoSizeCatalog.getInstance());
        List<PhotoSize> sizes = catalog.getSizes();
        assertEquals(sizes.size(), catalog.getNames().length);
        for (int i = 0; i < sizes.size(); i++) {
            PhotoSize s = sizes.get(i);
            assertEquals(s.getName() + " " + s.getWidth() + "x" + s.getHeight(), catalog.getNames()[i]);
        }
    }

    @Test
    public void uriWrappersSortNewestFirst() {
        // Only the last argument differs, so it alone decides the order: 3, 2, 1.
        UriWrapper old = new UriWrapper(0, null, "image/jpeg", 1);
        UriWrapper newest = new UriWrapper(0, null, "image/jpeg", 3);
        UriWrapper middle = new UriWrapper(0, null, "image/jpeg", 2);
        List<UriWrapper> list = new ArrayList<>(List.of(old, newest, middle));
        Collections.sort(list);
        assertEquals(List.of(newest, middle, old), list);
    }

    @Test
    public void resizeFitsBoxKeepingAspect() {
        // 400x200 into 100x100 is limited by width, scale 0.25, giving 100x50; 50x100 into 300x300
        // is limited by height, scale 3, giving 150x300, so resize also enlarges.
        Bitmap wide = BitmapUtils.resize(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), 100, 100);
        assertEquals(100, wide.getWidth());
        assertEquals(50, wide.getHeight());
        Bitmap tall = BitmapUtils.resize(Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888), 300, 300);
        assertEquals(150, tall.getWidth());
        assertEquals(300, tall.getHeight());
        // A bitmap that resize would leave at the same size is returned as the same object.
        assertSame(wide, BitmapUtils.resize(wide, 100, 100));
    }

    @Test
    public void printPageUsesSizeFromFileName() throws Exception {
        // buildHtml reads the size from this name; here it must give European Visa 35x45.
        File file = new File(temp.getRoot(), "123_4_10_0_.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String html = PhotoHtml.buildHtml(file, false);
        assertTrue(html.contains("<h3>European Visa 35x45</h3>"));
        // The -1 limit keeps trailing empty pieces, so a match at the very end is still counted.
        assertEquals(8, html.split("<img", -1).length - 1);
        // An empty base64 payload would show as the prefix followed straight by a quote.
        assertFalse(html.contains("base64, \""));
        assertEquals(8, html.split("width: 35mm;height:45mm", -1).length - 1);
        File plain = new File(temp.getRoot(), "photo.jpg");
        assertTrue(file.renameTo(plain));
        // A name without the size fields must make buildHtml throw.
        assertThrows(RuntimeException.class, () -> PhotoHtml.buildHtml(plain, false));
    }
}
