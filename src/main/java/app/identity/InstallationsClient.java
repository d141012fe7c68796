/*
 * Declares asynchronous lookup of an installation ID and its token.
 */
package app.identity;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

public interface InstallationsClient {
    Task<String> getId();

    Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
