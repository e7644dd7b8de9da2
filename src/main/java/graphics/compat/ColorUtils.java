/*
 * Color math on packed ARGB ints. calculateLuminance linearizes the sRGB channels and returns
 * relative luminance. contrastRatio compares two luminances, first compositing a translucent
 * foreground over an opaque background with compositeColors. calculateMinAlphaForContrast
 * binary-searches for the lowest foreground alpha that still meets a target ratio, changing alpha
 * through setAlphaComponent. colorToHsl and xyzToColor convert from RGB to HSL and from CIE XYZ to
 * RGB.
 */
package graphics.compat;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

public final class ColorUtils {

    /**
     * One three-slot buffer per thread, so calculateLuminance allocates only once per thread and
     * threads never share it.
     */
    public static final ThreadLocal<double[]> xyzScratch = new ThreadLocal<>();

    /**
     * r, g and b are 0 to 255. outHslColor needs at least three slots and receives hue in degrees
     * from 0 to 360, then saturation and lightness from 0 to 1.
     */
    public static void colorToHsl(int r, int g, int b, float[] outHslColor) {
        final float rNorm = r / 255f;
        final float gNorm = g / 255f;
        final float bNorm = b / 255f;

        float maximum = Math.max(rNorm, Math.max(gNorm, bNorm));
        float minimum = Math.min(rNorm, Math.min(gNorm, bNorm));
        float diff = maximum - minimum;
        float hue, saturation;
        float light = (maximum + minimum) / 2f;
        // Equal channels are grey, with no hue, and the saturation formula would divide by zero.
        if (maximum == minimum) {
            hue = saturation = 0f;
        } else {
            if (maximum == rNorm) {
                // The hue sector comes from whichever channel is largest. For example, (0,0,255)
                // takes the last branch: (0-0)/1+4 = 4, and times 60 that is 240 degrees.
                hue = ((gNorm - bNorm) / diff) % 6f;
            } else if (maximum == gNorm) {
                hue = (bNorm - rNorm) / diff + 2;
            } else {
                hue = (rNorm - gNorm) / diff + 4;
            }
            saturation = diff / (1f - Math.abs(2f * light - 1f));
        }

        // Java's % keeps the sign, so a red-dominant color with blue above green goes negative.
        // (255,0,128) gives about -0.502*60 = -30.1, which becomes 329.9 after adding 360.
        float hueValue = hue * 60 % 360;
        if (hueValue < 0) {
            hueValue += 360;
        }
        hueValue = (hueValue < 0 ? 0f : Math.min(hueValue, 360f));

        float saturationValue = saturation;
        if (saturationValue < 0) {
            saturationValue = 0F;
        } else {
            saturationValue = Math.min(saturation, 1F);
        }


        float valueValue;
        if (light < 0) {
            valueValue = 0F;
        } else {
            valueValue = Math.min(light, 1F);
        }

        outHslColor[0] = hueValue;
        outHslColor[1] = saturationValue;
        outHslColor[2] = valueValue;
    }

    /**
     * Inputs are XYZ scaled so that white has Y=100. D65 white (95.047, 100, 108.883) gives a
     * linear r of 1.0 and returns opaque white.
     */
    public static @ColorInt
    int xyzToColor(double x, double y, double z) {
        double r = (3.2406 * x + -1.5372 * y + -0.4986 * z) / 100;
        double g = (-0.9689 * x + 1.8758 * y + 0.0415 * z) / 100;
        double b = (0.0557 * x + -0.204 * y + 1.057 * z) / 100;

        // sRGB gamma encoding. Small or negative linear values take the 12.92 branch, so Math.pow
        // never receives a negative base, and the clamps below then turn negatives into 0.
        r = r > 0.0031308 ? 1.055 * Math.pow(r, 1 / 2.4) - 0.055 : 12.92 * r;
        g = g > 0.0031308 ? 1.055 * Math.pow(g, 1 / 2.4) - 0.055 : 12.92 * g;
        b = b > 0.0031308 ? 1.055 * Math.pow(b, 1 / 2.4) - 0.055 : 12.92 * b;


        int redChannel = (int) Math.round(r * 255);
        if (redChannel < 0) {
            redChannel = 0;
        } else {
            redChannel = Math.min(redChannel, 255);
        }


        int greenChannel = (int) Math.round(g * 255);
        if (greenChannel < 0) {
            greenChannel = 0;
        } else {
            greenChannel = Math.min(greenChannel, 255);
        }

        int blueChannel = (int) Math.round(b * 255);
        if (blueChannel < 0) {
            blueChannel = 0;
        } else {
            blueChannel = Math.min(blueChannel, 255);
        }

        return android.graphics.Color.rgb(redChannel, greenChannel, blueChannel);
    }

    /**
     * Returns relative luminance from 0 for black to 1 for white; mid grey 128 gives about 0.216.
     */
    public static double calculateLuminance(@ColorInt int color) {
        // Lazily create the double[] scratch array.
        double[] result = xyzScratch.get();
        if (result == null) {
            result = new double[3];
            xyzScratch.set(result);
        }

        // Convert the color given to XYZ channel notation.

        int red = android.graphics.Color.red(color);
        int green = android.graphics.Color.green(color);
        int blue = android.graphics.Color.blue(color);

        double r, g, b;
        if (result.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }

        r = red / 255.0;
        // Inverse sRGB gamma: the curve is linear below 0.04045 and follows a 2.4 power above it.
        r = r < 0.04045 ? r / 12.92 : Math.pow((r + 0.055) / 1.055, 2.4);

        g = green / 255.0;
        g = g < 0.04045 ? g / 12.92 : Math.pow((g + 0.055) / 1.055, 2.4);

        b = blue / 255.0;
        b = b < 0.04045 ? b / 12.92 : Math.pow((b + 0.055) / 1.055, 2.4);

        result[0] = (0.4124 * r + 0.3576 * g + 0.1805 * b) * 100;
        result[1] = (0.2126 * r + 0.7152 * g + 0.0722 * b) * 100;
        result[2] = (0.0193 * r + 0.1192 * g + 0.9505 * b) * 100;

        // XYZ-to-luminance, with the middle Y of the XYZ tri-stimulus as the
        // luminance
        return result[1] / 100;
    }

    /**
     * Source-over blend of fg onto bg in integer math. For example, fg alpha 128 over an opaque bg
     * gives a=255, and each channel reduces to (fg*128 + bg*127)/255, so pure red over black
     * yields 128.
     */
    public static @ColorInt
    int compositeColors(@ColorInt int fg, @ColorInt int bg) {
        int bgAlpha = android.graphics.Color.alpha(bg);
        int fgAlpha = android.graphics.Color.alpha(fg);
        int a = 255 - ((255 - bgAlpha) * (255 - fgAlpha) / 255);

        // a is 0 only when both colors are fully transparent; the guard avoids dividing by zero
        // and returns transparent black. The products stay below about 33 million, well within int
        // range.
        int r = a == 0 ? 0 : (android.graphics.Color.red(fg) * 255 * fgAlpha +
                android.graphics.Color.red(bg) * bgAlpha * (255 - fgAlpha)) / (a * 255);

        int g = a == 0 ? 0 : (android.graphics.Color.green(fg) * 255 * fgAlpha +
                android.graphics.Color.green(bg) * bgAlpha * (255 - fgAlpha)) / (a * 255);

        int b = a == 0 ? 0 : (android.graphics.Color.blue(fg) * 255 * fgAlpha +
                android.graphics.Color.blue(bg) * bgAlpha * (255 - fgAlpha)) / (a * 255);

        return android.graphics.Color.argb(a, r, g, b);
    }

    /**
     * The ratio runs from 1 for equal luminance up to 21. Black on white gives (1+0.05)/(0+0.05) =
     * 21, and the 0.05 offsets keep black from causing a division by zero.
     */
    public static double contrastRatio(@ColorInt int foreground, @ColorInt int background) {
        // Only an opaque background is supported.
        if (android.graphics.Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent: #"
                    + Integer.toHexString(background));
        }
        if (android.graphics.Color.alpha(foreground) < 255) {
            // If the foreground is translucent, composite the foreground over the background
            foreground = compositeColors(foreground, background);
        }

        final double luminance1 = calculateLuminance(foreground) + 0.05;
        final double luminance2 = calculateLuminance(background) + 0.05;

        // Now return the lighter luminance divided by the darker luminance
        return Math.max(luminance1, luminance2) / Math.min(luminance1, luminance2);
    }

    /**
     * Returns the smallest alpha at which the foreground over the opaque background meets
     * minContrastRatio, or -1 if even full opacity falls short. Throws for a translucent
     * background.
     */
    public static int calculateMinAlphaForContrast(@ColorInt int foreground, float minContrastRatio,
                                                   @ColorInt int background) {
        int testForeground;
        int backgroundAlpha = android.graphics.Color.alpha(background);
        int alpha = 255;
        if (backgroundAlpha != 255) {
            throw new IllegalArgumentException("background can not be translucent: #"
                    + java.lang.Integer.toHexString(background));
        }
        // First lets check that a fully opaque foreground has sufficient contrast
        testForeground = setAlphaComponent(foreground, 255);
        double testRatio = contrastRatio(testForeground, background);
        if (testRatio < minContrastRatio) {
            // Fully opaque foreground does not have sufficient contrast, return error
            return -1;
        }

        // Binary search to find a value with the minimum value which provides sufficient contrast
        int numIterations = 0;
        int minAlpha = 0;
        int maxAlpha = alpha;
        int MIN_ALPHA_SEARCH_MAX_ITERATIONS = 10;
        int MIN_ALPHA_SEARCH_PRECISION = 1;
        // minAlpha marks a failing alpha (or the untested 0) and maxAlpha a passing one. The gap
        // halves from 255 and closes to 1 after 8 rounds, before the iteration cap. If every
        // tested alpha passes, the result bottoms out at 1, because 0 is never tested.
        while (numIterations <= MIN_ALPHA_SEARCH_MAX_ITERATIONS &&
                (maxAlpha - minAlpha) > MIN_ALPHA_SEARCH_PRECISION) {
            final int testAlpha = (minAlpha + maxAlpha) / 2;

            testForeground = setAlphaComponent(foreground, testAlpha);
            testRatio = contrastRatio(testForeground, background);

            if (testRatio < minContrastRatio) {
                minAlpha = testAlpha;
            } else {
                maxAlpha = testAlpha;
            }

            numIterations++;
        }

        // Conservatively return the max of the range of possible alphas, which is known to pass.
        return maxAlpha;
    }

    public static @ColorInt
    int setAlphaComponent(@ColorInt int color,
                          @IntRange(from = 0x0, to = 0xFF) int alpha) {
        if (alpha < 0 || alpha > 0xFF) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bits and replaces the top byte. 0xFF336699 with alpha 0x80 gives
        // 0x80336699, which is a negative int; that is expected for ARGB values.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
