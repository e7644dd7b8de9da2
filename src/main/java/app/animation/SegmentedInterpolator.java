/*
 * Remaps an input fraction through the delegate curve piece by piece. The key points split the
 * input range into segments, and the whole curve is scaled into whichever segment holds the input,
 * so each segment runs through the full curve on its own. With fewer than two points, or an input
 * outside every segment, the delegate is used unchanged.
 */
package app.animation;

import android.animation.TimeInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class SegmentedInterpolator implements Interpolator {
    public final TimeInterpolator delegate;
    public float[] keyPoints;

    public SegmentedInterpolator(PathInterpolator interpolator, float... points) {
        this.delegate = interpolator;
        this.keyPoints = points;
    }

    @Override
    public float getInterpolation(float in) {
        if (this.keyPoints.length > 1) {
            int index = 0;
            // Segments are checked in order, so a value on a shared boundary goes to the earlier
            // segment: with points 0, 0.5, 1, an input of 0.5 falls in 0..0.5.
            while (index < this.keyPoints.length - 1) {
                float start = this.keyPoints[index];
                index++;
                float end = this.keyPoints[index];
                float range = end - start;
                // Interpolate within the segment that contains the input
                if ((in >= start) && (in <= end)) {
                    // The input is mapped to 0..1 within the segment, run through the curve, then
                    // scaled back. Example: points 0, 0.5, 1 and input 0.75 give range 0.5, so the
                    // result is f(0.5) * 0.5 + 0.5.
                    return this.delegate.getInterpolation((in - start) / range) * range + start;
                }
            }
        }
        return this.delegate.getInterpolation(in);
    }
}
