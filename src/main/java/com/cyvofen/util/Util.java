package com.cyvofen.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.ShareEvent;

import io.fabric.sdk.android.Fabric;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class Util {
    /**
     * Equals 1048576 bytes. The product fits in an int before it is widened to long.
     */
    public static final long ONE_MB = 1024 * 1024;
    private static DecimalFormatSymbols otherSymbols =
            new DecimalFormatSymbols(Locale.GERMAN);
    /**
     * Fixed German symbols make the output independent of the device locale. The pattern gives 5
     * as "+5" and -3 as "-3".
     */
    private static NumberFormat plusMinusNF = new DecimalFormat("+#;-#", otherSymbols);

    private Util() { }

    /**
     * Get a positive number with a plus character in front of the number and prefixt with a minus
     * character for negative numbers. 0 (zero) is never formatted.
     *
     * @param amount Number to format with a prefixed plus or minus character.
     * @return A string with a prefixed plus or minus character or an empty string for a zero value.
     */
    public static String formatNumberWithSign(final int amount) {
        // Do not format 0 to an String
        return ((amount == 0) ? "" : plusMinusNF.format(amount));
    }

    public static void setVisibility(View view, boolean enabled) {
        view.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public static boolean isIceCreamSandwichPlus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isHoneyCombPlus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Determine the primary abi of the device.
     *
     * @return A String of the runtime cpu memory architecture or null if we can not determine the
     * memory architecture.
     */
    public static String getCpuAbi() {
        String result;
        // SUPPORTED_ABIS exists only from API 21. Older devices fall back to the single CPU_ABI
        // field.
        if (Util.isLolipopPlus()) {
            final String[] supportedAbis = android.os.Build.SUPPORTED_ABIS;
            if ((supportedAbis == null) || (supportedAbis.length <= 0)) {
                result = null;
            } else {
                // The first entry is the device's most preferred ABI.
                result = supportedAbis[0];
            }
        } else {
            result = android.os.Build.CPU_ABI;
        }
        return result;
    }

    public static boolean isLolipopPlus() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Calculate the elapsed nano time in millis. nanoT1 in combimation with System.nanoTime();
     *
     * @param nanoT1 The start time of the time measurement.
     * @return A string with the elapsed time in ms.
     */
    public static String elapsedTimeInMillis(long nanoT1) {
        final long elapsedNanos = (System.nanoTime() - nanoT1);
        // Dividing by a double keeps fractional milliseconds, e.g. 2500000 ns gives "2.5ms".
        return (elapsedNanos / 1E06) + "ms";
    }

    /**
     * tint a MenuItem icon to a specific color. XML looking:
     * <item id="@+id/optionsTestItem" android:icon="?attr/ic_face_24dp" android:title="Test"
     * app:showAsAction="always" />
     *
     * @param menuItem tint this menu icon
     * @param color    tint to this color
     */
    public static void tintMenuItemIcon(MenuItem menuItem, final int color) {
        Drawable menuIcon = DrawableCompat.wrap(menuItem.getIcon());
        tintDrawable(menuIcon, color);
        menuItem.setIcon(menuIcon);
    }

    public static void tintDrawable(Drawable menuIcon, final int color) {
        // The tint is set on the drawable returned by wrap, not on the reference passed in.
        menuIcon = DrawableCompat.wrap(menuIcon);
        DrawableCompat.setTint(menuIcon, color);
    }

    /**
     * Returns the larger of width and height. Both are 0 before the view is laid out.
     */
    public static int getViewMaxWidth(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        int maxWidth = w;
        if (w < h) {
            maxWidth = h;
        }
        return maxWidth;
    }

    /**
     * Log the save event.
     */
    public static void logSaveEvent() {
        // Events are dropped when Fabric is not initialized, so this can be called without crash
        // reporting set up.
        if (Fabric.isInitialized()) {
            final CustomEvent customEvent = new CustomEvent("save");
            Crashlytics.getInstance().answers.logCustom(customEvent);
        }
    }

    /**
     * Log the share event to the remote server.
     */
    public static void logShareEvent() {
        if (Fabric.isInitialized()) {
            final ShareEvent customEvent = new ShareEvent();
            Crashlytics.getInstance().answers.logShare(customEvent);
        }
    }

    /**
     * Log an exception to the crash reporting service.
     *
     * @param exception The exception to report.
     */
    public static void logException(Exception exception) {
        if (Fabric.isInitialized()) {
            Crashlytics.logException(exception);
        }
    }

    public static void logMessage(String msg) {
        if (Fabric.isInitialized()) {
            Crashlytics.log(msg);
        }
    }

    /**
     * Creates the device description and the current apps version string.
     */
    public static String createFeedbackText() {
        final String format = "Android Version: %s\nDevice: %s\nLanguage: %s\nFirmware: Android %s\n\n";
        // The app version is the fixed string "1.5.2", not read from the package.
        return String.format(
                format,
                "1.5.2",
                getDeviceName(),
                Locale.getDefault().getDisplayLanguage(),
                Build.VERSION.RELEASE
        );
    }

    /**
     * Detect the manufacturer and model name of the device.
     *
     * @return The device manufacturer and model name string.
     */
    private static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the manufacturer when the model already starts with it. The check is
        // case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }
}
