package com.welrenex.check;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class LayoutHelper {
    /**
     * Sizes the board to a square that leaves room on the screen for the labels and buttons.
     */
    public static void applyLayout(Activity activity, RelativeLayout topLayout, boolean landscape) {
        int side = landscape ? MainActivity.minSide * 3 / 4 : Math.min(MainActivity.minSide, MainActivity.maxSide * 3 / 5);
        View board = topLayout.findViewById(R.id.customDrawableView1);
        ViewGroup.LayoutParams params = board.getLayoutParams();
        params.width = side;
        params.height = side;
        board.setLayoutParams(params);
    }
}
