/*
 * Blocking HTTP helpers. get fetches a url with 15-second connect and read timeouts and returns
 * the body as text. readAll, which ImageProcessor also uses, drains any stream into a byte array.
 */
package utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    /**
     * Returns the response body as UTF-8 text. Throws when the request fails or the status is
     * not 2xx.
     */
    public static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return new String(readAll(connection.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            // Runs after the body is read or an exception is thrown, so the connection is released
            // either way.
            connection.disconnect();
        }
    }

    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Reads up to 8192 bytes at a time; a 20000-byte body may arrive as 8192, 8192 and
            // 3616 bytes, and then -1 ends the loop.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
