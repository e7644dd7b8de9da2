/*
 * Magenta must give hue 300, not -60. Grey, with equal channels, must give hue and saturation 0
 * and lightness 128/255.
 */
package graphics.compat;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ColorUtilsTest {
    @Test
    public void rgbToHslWrapsNegativeHue() {
        float[] hsl = new float[3];
        ColorUtils.colorToHsl(255, 0, 255, hsl);
        assertArrayEquals(new float[] {300f, 1f, 0.5f}, hsl, 1e-4f);
        ColorUtils.colorToHsl(128, 128, 128, hsl);
        assertArrayEquals(new float[] {0f, 0f, 128 / 255f}, hsl, 1e-4f);
    }
}
