package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the uCrop library (not served by any reachable registry): builds the intent of the
 * crop screen, UCropActivity, and reads its result.
 */
public class UCrop {

    public static final int REQUEST_CROP = 0x45;

    public static final String EXTRA_INPUT_URI = "ucrop.inputUri";
    public static final String EXTRA_OUTPUT_URI = "ucrop.outputUri";
    public static final String EXTRA_MAX_SIZE_X = "ucrop.maxSizeX";
    public static final String EXTRA_MAX_SIZE_Y = "ucrop.maxSizeY";

    /**
     * The crop rectangle in source pixels, standing in for the user's gestures on the screen. A
     * run or a test sets them on the screen's intent; without them the whole image is kept.
     */
    public static final String EXTRA_CROP_LEFT = "ucrop.cropLeft";
    public static final String EXTRA_CROP_TOP = "ucrop.cropTop";
    public static final String EXTRA_CROP_RIGHT = "ucrop.cropRight";
    public static final String EXTRA_CROP_BOTTOM = "ucrop.cropBottom";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_SIZE_X, width);
        extras.putInt(EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.optionBundle);
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, UCropActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    /**
     * Settings of the crop screen: the result's compression and the screen's colours and title.
     */
    public static class Options {

        public static final String EXTRA_COMPRESSION_FORMAT = "ucrop.compressionFormat";
        public static final String EXTRA_COMPRESSION_QUALITY = "ucrop.compressionQuality";
        public static final String EXTRA_TOOLBAR_COLOR = "ucrop.toolbarColor";
        public static final String EXTRA_STATUS_BAR_COLOR = "ucrop.statusBarColor";
        public static final String EXTRA_ACTIVE_WIDGET_COLOR = "ucrop.activeWidgetColor";
        public static final String EXTRA_TOOLBAR_WIDGET_COLOR = "ucrop.toolbarWidgetColor";
        public static final String EXTRA_TOOLBAR_TITLE = "ucrop.toolbarTitle";

        private final Bundle optionBundle = new Bundle();

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            optionBundle.putString(EXTRA_COMPRESSION_FORMAT, format.name());
        }

        public void setCompressionQuality(int quality) {
            optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        /**
         * The gestures stand in as the crop-rectangle extras, so there is nothing to restrict.
         */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
        }

        public void setToolbarColor(int color) {
            optionBundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            optionBundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setActiveWidgetColor(int color) {
            optionBundle.putInt(EXTRA_ACTIVE_WIDGET_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            optionBundle.putInt(EXTRA_TOOLBAR_WIDGET_COLOR, color);
        }

        public void setToolbarTitle(String text) {
            optionBundle.putString(EXTRA_TOOLBAR_TITLE, text);
        }
    }
}
