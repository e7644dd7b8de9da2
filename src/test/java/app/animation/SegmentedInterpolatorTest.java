/*
 * Checks SegmentedInterpolator against Android's PathInterpolator under Robolectric. An input
 * inside a segment is rescaled, eased and mapped back, and an input outside every segment is eased
 * over the full range.
 */
package app.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.animation.PathInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SegmentedInterpolatorTest {
    @Test
    public void easesWithinTheSegmentHoldingTheInput() {
        PathInterpolator easeIn = new PathInterpolator(0.6f, 0f, 1f, 1f);
        // The breakpoints 0, 0.5 and 1 make the segments 0..0.5 and 0.5..1.
        SegmentedInterpolator segmented = new SegmentedInterpolator(easeIn, 0f, 0.5f, 1f);
        // 0.75 lies in 0.5..1: rescaled to 0.5, eased, mapped back
        assertEquals(easeIn.getInterpolation(0.5f) * 0.5f + 0.5f, segmented.getInterpolation(0.75f), 1e-4f);
        // This shows that segmenting actually changed the result compared with full-range easing
        // at 0.75.
        assertNotEquals(easeIn.getInterpolation(0.75f), segmented.getInterpolation(0.75f), 1e-3f);
        // outside every segment the curve applies over the full range
        SegmentedInterpolator partial = new SegmentedInterpolator(easeIn, 0.2f, 0.4f);
        // The only segment is 0.2..0.4, so 0.9 falls outside it.
        assertEquals(easeIn.getInterpolation(0.9f), partial.getInterpolation(0.9f), 1e-4f);
    }
}
