/*
 * Holds a media item's Uri with its type, MIME type and modified date, and orders items by date
 * descending.
 */
package app.face;

import android.net.Uri;

public class UriWrapper implements Comparable<UriWrapper>{
    private int type;
    private Uri uri;
    private String mimeType;
    private long date;

    public UriWrapper(int type, Uri imageUri, String mimeType, long dateModified) {
        this.type = type;
        this.uri = imageUri;
        this.mimeType = mimeType;
        this.date = dateModified;
    }

    // newest first
    @Override
    public int compareTo(UriWrapper uriWrapper) {
        // The operands are swapped, so a date of 200 sorts before 100; equal dates compare as 0.
        return Long.valueOf(uriWrapper.date).compareTo(date);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return "UriWrapper{" +
                "type=" + type +
                ", uri=" + uri +
                ", mimeType='" + mimeType + '\'' +
                ", date=" + date +
                '}';
    }
}
