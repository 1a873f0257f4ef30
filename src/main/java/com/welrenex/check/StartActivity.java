package com.welrenex.check;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: it opens MainActivity on the stored variant and level, then finishes.
 */
public class StartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogHelper.restart(this, Integer.parseInt(Preferences.getType()), Integer.parseInt(Preferences.getLevel()));
    }
}
