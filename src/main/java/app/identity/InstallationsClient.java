package app.identity;

import com.google.firebase.installations.InstallationTokenResult;

import async.AsyncResult;

public interface InstallationsClient {
    AsyncResult<String> getId();

    /**
     * Passing true asks for a new token instead of a cached one.
     */
    AsyncResult<InstallationTokenResult> getToken(boolean forceRefresh);
}
