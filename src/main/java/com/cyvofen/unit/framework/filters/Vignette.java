/*
 * Darkens an image's edges: a greyscale radial-gradient mask is built once per source bitmap, then
 * each filter call draws the source and lays the mask over it at an opacity equal to the 0–255
 * progress. createPreProcessModel must run before filter, since its PreProcessModel carries the
 * mask; filter records the progress it used so isNewAmountDifferent can tell whether another pass
 * is needed.
 */
package com.cyvofen.unit.framework.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import com.cyvofen.unit.framework.filters.types.IBaseFilter;
import com.cyvofen.unit.framework.filters.types.IPreProcessFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;
import com.cyvofen.unit.framework.model.PreProcessModel;

import java.io.Serializable;

public class Vignette extends AbstractFilter implements IBaseFilter, IPreProcessFilter, Serializable {
    private static final long serialVersionUID = 1543415693567926383L;
    /**
     * Stops in the gradient; the first 64 stay white, leaving the inner quarter of the radius
     * unchanged.
     */
    private static final int GRADIENT_COLOR_ARRAY_SIZE = 256;
    private static final int GRADIENT_COLOR_OFFSET = 64;
    private static final float COLOR_DISTRIBUTION_FACTOR = 1.5f; // unequal distribution of colors
    /**
     * Progress 0–255 becomes the mask's alpha, so the default 0 hides the mask.
     */
    private FilterProgressModel model = new FilterProgressModel(0, 255);
    private transient Context ctx;
    public void setContext(Context ctx) {this.ctx = ctx;}
    @Override
    public PreProcessModel createPreProcessModel(Bitmap srcBitmap, Bitmap destBitmap) {
        PreProcessModel preProcessModel = new PreProcessModel();
        preProcessModel.setBitmapMask(createMask(srcBitmap));
        return preProcessModel;
    }
    private Bitmap createMask(Bitmap srcBitmap) {
        Bitmap mask = radialGradient(srcBitmap);
        CanvasUtil.porterDuffMode(srcBitmap, mask, PorterDuff.Mode.MULTIPLY);
        return mask;
    }
    @NonNull
    private Bitmap radialGradient(Bitmap srcBitmap) {
        Bitmap mask = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, mask.getWidth(), mask.getHeight());
        // Half the diagonal reaches the corners; for 200×100, sqrt(100²+50²) ≈ 111.8, times 1.03 ≈
        // 115.2, so the corners sit at about 97% of the ramp.
        float radius = (float) Math.sqrt(Math.pow(rect.exactCenterX(), 2) + Math.pow(rect.exactCenterY(), 2));
        radius *= 1.03f;
        int[] colors = generateColors(GRADIENT_COLOR_ARRAY_SIZE, GRADIENT_COLOR_OFFSET);
        // Null positions spread the 256 colors evenly from centre to radius.
        RadialGradient gradient = new RadialGradient(
                rect.exactCenterX(), rect.exactCenterY(),
                radius, colors, null,
                Shader.TileMode.CLAMP
        );
        Paint paint = new Paint();
        paint.setShader(gradient);
        Canvas canvas = new Canvas(mask);
        canvas.drawRect(rect, paint); // fill texture
        return mask;
    }
    private int[] generateColors(int length, int gradientOffset) {
        int[] colors = new int[length];
        int i;
        for (i = 0; i < length; i++) {
            colors[i] = Color.argb(255, 255, 255, 255);
        }
        AccelerateInterpolator interpolator = new AccelerateInterpolator(COLOR_DISTRIBUTION_FACTOR);
        // From the offset the grey drops from 255 to 0 along t³ (AccelerateInterpolator with
        // factor 1.5 returns input to the power 3), so the darkening gathers at the rim; i=160
        // gives t≈0.503, t³≈0.127, c=255−32=223.
        for (i = gradientOffset; i < length; i++) {
            // Maps i=offset to 0 and i=length−1 to 1; needs length greater than offset+1.
            float input = (float) (i - gradientOffset) / (length - gradientOffset - 1);
            float interpolation = interpolator.getInterpolation(input);
            int c = 255 - (int) (255 * interpolation);
            Log.d("Vignette","generateColors:"+c);
            colors[i] = Color.argb(255, c, c, c);
        }
        return colors;
    }
    @Override
    public void filter(Bitmap srcBitmap, Bitmap destBitmap, PreProcessModel preProcessModel) {
        // Records the current progress first, so isNewAmountDifferent is false until it changes.
        onPreFilter();
        int alpha = model.getProgress();
        // Copy the source, then blend the mask over it using progress as alpha; the mask must come
        // from createPreProcessModel for this source.
        CanvasUtil.srcOver(srcBitmap, destBitmap);
        CanvasUtil.srcOver(preProcessModel.getBitmapMask(),destBitmap, alpha);
    }
    private void onPreFilter() {
        model.copyLastProgress();
    }
    @Override
    public boolean isNewAmountDifferent() {
        return model.isNewProgressDifferent();
    }
    @Override
    public boolean isDefaultAmountAltering() {
        return false;
    }
    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        return model.isProgressDifferentThenDefault();
    }
    public FilterProgressModel getModel() {
        return model;
    }
    @Override
    public String toString() {
        return logFilter(this, model);
    }
}
