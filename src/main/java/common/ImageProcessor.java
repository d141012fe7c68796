/*
 * Encodes the bitmap as PNG, posts it to the activity's server url with /process appended, and
 * decodes the body of a successful answer into a new bitmap. The connection is closed on every
 * path.
 */
package common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.HttpUtils;

/**
 * Sends a photo to the app's server and returns the image the server sends back.
 */
public class ImageProcessor {
    private static final int TIMEOUT_MS = 15000;

    /**
     * The server url is asked for on each call, so a changed url applies to the next request.
     */
    private final BillingBaseActivity activity;

    public ImageProcessor(BillingBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when the answer holds no image (204, empty or undecodable body). Throws when
     * the server can't be reached or answers with an error status.
     */
    public Bitmap process(Bitmap bitmap) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes written.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] body = png.toByteArray();

        HttpURLConnection connection = (HttpURLConnection) new URL(activity.getServerUrl() + "/process").openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/png");
            // The body is already fully built, so its exact length is declared up front instead of
            // being sent in chunks.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }

            int code = connection.getResponseCode();
            // Checked before the 2xx range test because 204 falls inside that range but carries no
            // body.
            if (code == HttpURLConnection.HTTP_NO_CONTENT) {
                return null;
            }
            // Any other status outside 200..299, for example 404 or 500, becomes an IOException
            // that carries the code.
            if (code < 200 || code >= 300) {
                throw new IOException("server answered " + code);
            }
            byte[] answer = HttpUtils.readAll(connection.getInputStream());
            if (answer.length == 0) {
                return null;
            }
            return BitmapFactory.decodeByteArray(answer, 0, answer.length);
        } finally {
            connection.disconnect();
        }
    }
}
