/*
 * Receives a cropped image's Uri, or a flag when no crop was produced.
 */
package app.face;

import android.net.Uri;

public interface CropCallback {
    void onCropped(Uri uri);

    void onResult(boolean isError);
}
