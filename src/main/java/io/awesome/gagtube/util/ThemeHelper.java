/*
 * Gives the style for the settings screen, always AppTheme whatever the context.
 */
package io.awesome.gagtube.util;

import android.content.Context;

import io.awesome.gagtube.R;

public class ThemeHelper {
    public static int getSettingsThemeStyle(Context context) {
        return R.style.AppTheme;
    }
}
