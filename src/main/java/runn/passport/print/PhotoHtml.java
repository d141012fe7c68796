/*
 * Builds an A4-sized HTML page that shows one passport photo eight times at its printed size in
 * millimetres, for a WebView to display and print. buildHtml reads a size id from the photo file's
 * name, looks up the dimensions and embeds the image once as a Base64 JPEG data URI repeated in
 * eight img tags. buildHtmlAsync runs the same work on the shared background executor and calls
 * back on that thread, so callers must move to the UI thread before touching views.
 */
package runn.passport.print;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import common.BackgroundExecutor;
import app.photosize.PhotoSize;
import app.photosize.PhotoSizeCatalog;
import utils.BitmapUtils;

public class PhotoHtml {

  /**
   * Re-encodes a decoded bitmap as JPEG at quality 90; only the overscale path uses it.
   */
  private static byte[] bitmapToJpegBytes(Bitmap bitmap) {
    ByteArrayOutputStream bitmapStream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bitmapStream);
    return bitmapStream.toByteArray();
  }

  /**
   * Fills an array sized by file.length(), looping on short reads and copying each chunk to the
   * offset still unfilled, e.g. a 10-byte file read as 6 then 4 bytes.
   */
  private static byte[] readFileBytes(File file) throws IOException {
    int size = (int) file.length();
    byte bytes[] = new byte[size];
    byte tmpBuff[] = new byte[size];
    FileInputStream fis = new FileInputStream(file);
    try {
      int read = fis.read(bytes, 0, size);
      if (read < size) {
        int remain = size - read;
        while (remain > 0) {
          read = fis.read(tmpBuff, 0, remain);
          System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
          remain -= read;
        }
      }
    } catch (IOException e) {
      throw e;
    } finally {
      fis.close();
    }
    return bytes;
  }

  public static String buildHtml(File file, boolean overscale) {
    // The size id is the second underscore-separated part of the name, so "photo_3_a.jpg" gives 3;
    // a name with no underscore or a non-numeric part throws here.
    String[] split = file.getName().split("_");
    int sizeId = Integer.valueOf(split[1]);

    PhotoSize photoSize = PhotoSizeCatalog.getInstance().getSizes().get(sizeId);
    String width = String.valueOf(photoSize.getWidth());
    String height = String.valueOf(photoSize.getHeight());

    String html = "<!DOCTYPE html>\n" +
        "<html>\n" +
        "  <head>\n" +
        "    <style>\n" +
        "    body {\n" +
        "        height:297mm;\n" +
        "        width:210mm;\n" +
        "       margin: 10mm 10mm 10mm 10mm; \n" +
        "    }\n" +
        "    </style>\n" +
        "  </head>\n" +
        "  <body>";

    String encode = "";
    // Overscale decodes, scales and re-encodes the image, recycling both bitmaps once the Base64
    // string exists; otherwise the file's bytes are embedded as they are. A failed encode leaves
    // an empty string, so the images carry no data.
    if (overscale) {
      Bitmap bitmap = BitmapUtils.decodeFile(file);
      Bitmap scaledBitmap = BitmapUtils.scaleBitmap(bitmap, 1);
      encode = encodeBitmapBase64(scaledBitmap);
      BitmapUtils.recycle(bitmap);
      BitmapUtils.recycle(scaledBitmap);
    } else {
      encode = encodeFileBase64(file);
    }

    html = html + "<h3>" + photoSize.getName() + " " + photoSize.getWidth() + "x" + photoSize.getHeight() + "</h3>";

    // The Base64 string is built once and reused; the -1px margin makes the 1px borders of
    // neighbouring copies overlap.
    for (int i = 0; i < 8; i++) {
      html = html +
          "<img src=\"data:image/jpeg;base64, " +
          encode + "\"" +
          " style=\"width: " +
          width + "mm;height:" +
          height + "mm;border: 1px solid #cacaca;  vertical-align: middle;margin:-1px\" />";
    }

    html = html +
        "  </body>\n" +
        "</html>";

    return html;
  }

  public static void buildHtmlAsync(final File file, final boolean overscale, final HtmlCallback callback) {
    BackgroundExecutor.getInstance().execute(new Runnable() {
      @Override
      public void run() {
        final String html = buildHtml(file, overscale);
        callback.onHtmlReady(html);
      }
    });
  }

  private static String encodeBitmapBase64(Bitmap bitmap) {
    try {
      return Base64.encodeToString(bitmapToJpegBytes(bitmap), Base64.DEFAULT);
    } catch (Exception e) {
      return "";
    }
  }

  private static String encodeFileBase64(File file) {
    try {
      return Base64.encodeToString(readFileBytes(file), Base64.DEFAULT);
    } catch (Exception e) {
      return "";
    }
  }

  public interface HtmlCallback {
    void onHtmlReady(String html);
  }
}
