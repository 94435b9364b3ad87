/*
 * Tints a bitmap in place by multiplying it with a two-color linear gradient. The angle control
 * (0..36, in 10 degree steps) picks a quadrant. That quadrant sets the corner the gradient starts
 * from. The end point is where a ray from that corner at that angle meets the bitmap's edge. The
 * midPoint control sets where the first color finishes turning into the second. onPreFilter
 * snapshots both colors and both controls so isNewAmountDifferent can detect edits.
 * getSeekBarModels exposes the two controls in angle, midPoint order.
 */
package com.cyvofen.unit.framework.filters;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.Log;

import com.cyvofen.unit.framework.filters.types.IColorFilter;
import com.cyvofen.unit.framework.filters.types.IControlFilter;
import com.cyvofen.unit.framework.model.FilterProgressModel;

import java.io.Serializable;
import java.math.BigDecimal;

public class Gradient extends AbstractFilter implements IControlFilter, IColorFilter, Serializable {

    private static final int COLOR_COUNT = 2;

    private static final String tag = Gradient.class.getName();
    public static final BigDecimal ANG_DEG_90 = new BigDecimal(90);

    private FilterProgressModel angle = new FilterProgressModel(0, 36);
    /**
     * Default 100 of 100 puts the second color's stop at the very end of the line.
     */
    private FilterProgressModel midPoint = new FilterProgressModel(100, 100);
    private FilterProgressModel[] controls = {angle, midPoint};

    private int[] colors = {0xffffd630, 0xffffffff};
    private int[] lastColors = new int[COLOR_COUNT];

    @Override
    public void filter(Bitmap bitmap) {
        onPreFilter();

        int viewWidth = bitmap.getWidth();
        int viewHeight = bitmap.getHeight();

        int angDeg = angle.getProgress() * 10; // angle is only 36 points, need to multiply by 10 to get degree full scale
        int quadrant = getQuadrant(angDeg);
        // Reduces the angle to 0..90 from the horizontal; for example, 120 degrees in quadrant 2
        // becomes 180 - 120 = 60.
        int angleFromQuadrant = getAngleFromQuadrant(quadrant, angDeg);

        double radAng = Math.toRadians(angleFromQuadrant);
        float x0 = getX0(quadrant, viewWidth);
        float y0 = getY0(quadrant, viewHeight);

        // At 0 degrees tan is 0, so the line runs from (0, 0) straight to (viewWidth, 0).
        float tanU = (float) Math.tan(radAng);
        float opposite = tanU * viewWidth;	// side opposite the angle: tan(u) = o / w, o = w * tan(u)
        
        float x1 = getX1(quadrant, viewWidth);
        float y1 = getY1(quadrant, opposite, viewHeight);

        // The ray leaves through the top or bottom edge before reaching the far side, so x1 is
        // pulled back by the horizontal overshoot. Example: width 100, height 50, 45 degrees gives
        // opposite 100, overshoot 50, adjacent 50, and in quadrant 1 the line goes (0, 0) to (50,
        // 50).
        if (opposite > viewHeight) {
            float exceedingSide =  opposite - viewHeight;
            float adjacent = exceedingSide / tanU; // tan(u) = o / a where o is the exceeding side, a = o / tan(u)

            switch (quadrant) {
                case 1:
                case 4:
                    x1 = viewWidth - adjacent;
                    break;
                case 2:
                case 3:
                    x1 = adjacent; // x1 can only be less than viewWidth so it must be adjacent
                    break;
            }

        }

        logPoints(x0,y0,x1,y1);

        // Example: midPoint 50 of 100 gives 0.5, so the first color finishes turning into the
        // second halfway along the line and the second color fills the rest.
        float factorOfTotalDistance = (float) midPoint.getProgress() / (float) midPoint.getMax();

        int[] lineColors = {
                colors[0],
                colors[1],
                colors[1]	// this is so that gradient line goes all the way to the end of length
        };

        float[] linePos = {
                0f,
                factorOfTotalDistance,
                1f
        };
        Shader lineShader = new LinearGradient(x0,y0,x1,y1, lineColors, linePos, Shader.TileMode.CLAMP);
        Shader imageShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // MULTIPLY scales each image pixel by the gradient color, so a white stop leaves pixels
        // unchanged and darker stops tint them.
        ComposeShader composeShader = new ComposeShader(imageShader, lineShader, PorterDuff.Mode.MULTIPLY);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setShader(composeShader);

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas canvas = new Canvas(bitmap);
        // The shader samples the same bitmap the canvas writes to, so the whole rect is replaced
        // by the tinted result.
        canvas.drawRect(rect, paint);
    }

    private void onPreFilter() {
        System.arraycopy(colors, 0, lastColors, 0, COLOR_COUNT);

        angle.copyLastProgress();
        midPoint.copyLastProgress();
    }

    private int getAngleFromQuadrant(int quadrant, int angDeg) {
        int angleFromQuadrant;
        switch (quadrant) {
            case 1: angleFromQuadrant = angDeg; break;
            case 2: angleFromQuadrant = 180 - angDeg; break;
            case 3: angleFromQuadrant = angDeg - 180; break;
            case 4: angleFromQuadrant = 360 - angDeg; break;
            default: angleFromQuadrant = angDeg;
        }

        return angleFromQuadrant;
    }

    private int getQuadrant(int angDeg) {
        int quadrant;

        if (angDeg == 360)
            quadrant = 4;
        else if (angDeg == 0 ) // need this to go to 360 starting with 0 degrees of Quad 1
            quadrant = 1;
        else
            quadrant = new BigDecimal(angDeg).divide(ANG_DEG_90, 0).intValue();

        return quadrant;
    }

    /**
     * Start x: left edge for quadrants 1 and 4, right edge for 2 and 3.
     */
    private float getX0(int quadrant, int viewWidth) {
        switch (quadrant) {
            case 1:
            case 4:
                return 0f;
            case 2:
            case 3:
                return viewWidth;
        }

        // should never get here
        return viewWidth;
    }

    /**
     * Start y: top (canvas y 0) for quadrants 1 and 2, bottom for 3 and 4.
     */
    private float getY0(int quadrant, int viewHeight) {
        switch (quadrant) {
            case 1:
            case 2:
                return 0f;
            case 3:
            case 4:
                return viewHeight;
        }

        // should never get here
        return viewHeight;
    }

    private float getX1(int quadrant, int viewWidth) {
        switch (quadrant) {
            case 1:
            case 4:
                return viewWidth;
            case 2:
            case 3:
                return 0f;
        }

        // should never get here
        return 0f;
    }

    /**
     * End y is the far top or bottom edge when the ray overshoots the height. Otherwise it is the
     * rise measured from the start edge: from the top in quadrants 1 and 2, and from the bottom in
     * 3 and 4.
     */
    private float getY1(int quadrant, float opposite, int viewHeight) {
        if (opposite > viewHeight) {
            switch (quadrant) {
                case 1:
                case 2:
                    return viewHeight;
                case 3:
                case 4:
                    return 0f;
            }
        } else {
            switch (quadrant) {
                case 1:
                case 2:
                    return opposite;
                case 3:
                case 4:
                    return viewHeight - opposite;
            }
        }

        // should never get here
        return viewHeight;
    }

    public void logPoints(float x0, float y0, float x1, float y1){
        Log.d(tag, "(" + x0 + ", " + y0 + ")," + "(" + x1 + ", " + y1 + ")");
    }

    public FilterProgressModel getMidPoint() {
        return midPoint;
    }

    public FilterProgressModel getAngle() {
        return angle;
    }

    @Override
    public void setColor(int colorIndex, int color) {
        colors[colorIndex] = color;
    }

    @Override
    public int getColor(int colorIndex) {
        return colors[colorIndex];
    }

    @Override
    public int getColorCount() {
        return COLOR_COUNT;
    }

    @Override
    public boolean isDefaultAmountAltering() {
        return true;
    }

    @Override
    public boolean isNewAmountDifferent() {
        // Any change to either color or either control triggers a re-render.
        return hasColorChanged(colors, lastColors) || midPoint.isNewProgressDifferent()
                || angle.isNewProgressDifferent();
    }

    @Override
    public boolean isLastAmountAlteringOriginalImage() {
        return true;
    }

    @Override
    public FilterProgressModel[] getSeekBarModels() {
        return controls;
    }
}
