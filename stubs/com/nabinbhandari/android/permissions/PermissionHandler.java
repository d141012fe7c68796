// Stand-in for the nabinbhandari permissions library's callback (not served here): told whether
// every permission asked for is granted.
package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

public abstract class PermissionHandler {

    public abstract void onGranted();

    // Does nothing by default; callers show their own message.
    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
    }
}
