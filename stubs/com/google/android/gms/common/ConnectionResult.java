// Stand-in for the Play services connection result, which is not served here: only what the app calls.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
