/*
 * A file uri gives its path directly, and a content uri is resolved by asking its provider for the
 * _data column of the first row. Any other scheme, a null uri, an empty result, a missing column
 * or a failed query gives null.
 */
package common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Finds the file path behind a file: or content: uri.
 */
public class FilePathResolver {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(scheme)) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed here on every path, including the return from inside the try block.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
