package androidx.activity;

import android.view.View;

import app.support.TsDemuxState;

/**
 * The base of the transition view helpers (androidx.transition y, z, b0_2, c0_2): transition
 * alpha is the view's plain alpha and the frame is set edge by edge. Also holds e, which hands a
 * demuxed unit to its sink.
 */
public class o_2 {

    public float c0(View view) {
        return view.getAlpha();
    }

    public void d0(float alpha, View view) {
        view.setAlpha(alpha);
    }

    /**
     * Four separate setters. c0_2 replaces this with the single frame call available from API 29
     * on.
     */
    public void g0(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }

    /** Non-negative check of a protocol number: returns n, or throws naming the argument. */
    public static int J(int n, String name) {
        // Zero passes; only negative values throw.
        if (n < 0) {
            throw new IllegalArgumentException(name + " may not be negative");
        }
        return n;
    }

    /** Hands one unit to the sink; a unit not yet known (null) is not sent. */
    public static void e(TsDemuxState.Sink sink, long timestamp, byte[] data) {
        // A sink not yet set or a unit not yet known sends nothing, so callers need not check
        // either.
        if (sink != null && data != null) {
            sink.onNalUnit(timestamp, data);
        }
    }
}
