/*
 * Converts dp to px by the display density.
 */
package com.ja.sdk.util;

import android.content.Context;

public class DensityUtil {

    /** dp to px, rounded. */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds: 10 dp at density 2.75 is 27.5, which gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
