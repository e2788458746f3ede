/*
 * Builds a rectangle drawable of one colour that fades to transparent along the direction given by
 * the gravity. createGradientDrawable computes the colour stops once and picks start and end
 * points as fractions of the bounds. The PaintDrawable's shader factory then rebuilds the
 * LinearGradient at the current size whenever the drawable is resized, and constrain clamps each
 * opacity.
 */
package com.baidu.baidumaps.base.animation;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

public class GradientUtils {

    public static Drawable createGradientDrawable(int color, int numStops, int gravity) {
        // At least two stops keep numStops - 1 above zero in the division below.
        numStops = Math.max(numStops, 2);
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        final int[] stops = new int[numStops];

        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);

        for (int i = 0; i < numStops; i++) {
            // Opacity grows with the cube of position, so most of the span stays nearly
            // transparent: with 3 stops and alpha 255 the stop alphas are 0, 31 and 255.
            float x = i * 1f / (numStops - 1);
            float opacity = constrain(0, 1, (float) Math.pow(x, 3));
            stops[i] = Color.argb((int)(a * opacity), r, g, b);
        }

        // Left or right?
        final float x0, x1;
        // The gradient runs from transparent at (x0, y0) to opaque at (x1, y1), so LEFT puts the
        // solid colour on the left edge; any other horizontal value gives no horizontal change.
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
        case Gravity.LEFT:
            x0 = 1;
            x1 = 0;
            break;
        case Gravity.RIGHT:
            x0 = 0;
            x1 = 1;
            break;
        default:
            x0 = x1 = 0;
            break;
        }

        // Top or bottom?
        final float y0, y1;
        // TOP makes the top edge opaque and BOTTOM the bottom edge.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
        case Gravity.TOP:
            y0 = 1;
            y1 = 0;
            break;
        case Gravity.BOTTOM:
            y0 = 0;
            y1 = 1;
            break;
        default:
            y0 = y1 = 0;
            break;
        }

        p.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                // The fractions are scaled by the current size, and CLAMP keeps the end colours
                // beyond the gradient line.
                return new LinearGradient(width * x0, height * y0, width * x1, height * y1, stops, null, Shader.TileMode.CLAMP);
            }
        });

        return p;
    }

    /**
     * Bounds come first and the value last, unlike many clamp helpers.
     */
    public static float constrain(float min, float max, float v) {
        return Math.max(min, Math.min(max, v));
    }
}
