// Stand-in for the Play services availability check, which is not served here: it answers SUCCESS,
// so the app's ad code runs against the ad stand-in.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
