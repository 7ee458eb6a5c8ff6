/*
 * Converts dp to pixels, rounding to the nearest pixel: density 1.5 and 7 dp give 10.5 + 0.5 = 11.
 */
package com.quararex.ttcontact.utils;

import android.content.res.Resources;

public final class DensityUtils {
    public static int dpToPx(Resources resources, float f) {
        return (int) ((resources.getDisplayMetrics().density * f) + 0.5f);
    }
}
