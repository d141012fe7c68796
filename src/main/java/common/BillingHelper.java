/*
 * Keeps one count per event name in the private event_counts preferences file, using the name
 * itself as the key.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts named events, kept in SharedPreferences.
 */
public class BillingHelper {
    private final SharedPreferences preferences;

    public BillingHelper(Context context) {
        preferences = context.getSharedPreferences("event_counts", Context.MODE_PRIVATE);
    }

    public int incrementCount(String event) {
        // A name that was never counted reads 0, so its first increment stores and returns 1.
        int count = getEventCount(event) + 1;
        preferences.edit().putInt(event, count).apply();
        return count;
    }

    public int getEventCount(String event) {
        return preferences.getInt(event, 0);
    }
}
