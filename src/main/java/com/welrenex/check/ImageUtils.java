package com.welrenex.check;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class ImageUtils {
    /**
     * Screens below Android's normal size of 470 x 320 dp.
     */
    public static boolean isCompactLayout(int longSide, int shortSide) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return longSide < 470 * density || shortSide < 320 * density;
    }

    /**
     * The info strip's last step before the ImageView: its drawing caches are built ahead.
     */
    public static Bitmap processBitmap(Bitmap bitmap) {
        bitmap.prepareToDraw();
        return bitmap;
    }
}
