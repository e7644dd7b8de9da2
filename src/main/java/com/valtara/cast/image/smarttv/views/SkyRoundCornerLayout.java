/*
 * FrameLayout that clips its children to a rectangle whose four corners can each be rounded or
 * square, all with one shared radius. The radius and corner choices are read from the
 * SkyRoundCornerLayout styleable when the view is inflated. dispatchDraw then builds a
 * rounded-rect path on every draw and clips child drawing to it. setRadius changes the radius at
 * runtime and triggers a redraw.
 */
package com.valtara.cast.image.smarttv.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.purple.video.cast.R;

public class SkyRoundCornerLayout extends FrameLayout {
    public boolean topLeftRounded = true;
    public boolean topRightRounded = true;
    public boolean bottomLeftRounded = true;
    public boolean bottomRightRounded = true;
    /**
     * Pixel radius. The constructor replaces this 10 with 10dp read from attributes, for example
     * 20 px at density 2.
     */
    public float radius = 10.0f;

    public SkyRoundCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setupAttributes(attrs);
        // Draws into a software layer, where canvas.clipPath with an arbitrary path is applied.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void setupAttributes(AttributeSet attrs) {
        float defaultRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, getResources().getDisplayMetrics());
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SkyRoundCornerLayout);
        // Index 3 supplies the radius; without it, 10dp converted to pixels is used.
        radius = typedArray.getDimension(3, defaultRadius);
        // Index 4, when present, rounds or squares both top corners together, and indexes 5 and 6
        // are ignored. Otherwise 5 and 6 set each top corner separately, each defaulting to
        // rounded.
        if (typedArray.hasValue(4)) {
            this.topLeftRounded = typedArray.getBoolean(4, true);
            this.topRightRounded = topLeftRounded;
        } else {
            this.topLeftRounded = typedArray.getBoolean(5, true);
            this.topRightRounded = typedArray.getBoolean(6, true);
        }


        // The bottom corners follow the same rule: index 0 sets both, otherwise 1 and 2 set left
        // and right.
        if (typedArray.hasValue(0)) {
            this.bottomLeftRounded = typedArray.getBoolean(0, true);
            this.bottomRightRounded = bottomLeftRounded;
        } else {
            this.bottomLeftRounded = typedArray.getBoolean(1, true);
            this.bottomRightRounded = typedArray.getBoolean(2, true);
        }

        // Recycled only after every value has been read, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
    }


    @Override
    public final void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        Path path = new Path();
        // The clip covers the whole canvas, so padding does not move the rounded edges inward.
        RectF rectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        // Radii pairs in order: top-left, top-right, bottom-right, bottom-left.
        float[] radiiArray = new float[]{
                0, 0, 0, 0, 0, 0, 0, 0

        };

        // Each rounded corner writes the same radius to its x and y slots. With only the top
        // corners rounded and radius 10, the array becomes 10,10,10,10,0,0,0,0.
        if (topLeftRounded) {
            radiiArray[1] = radiiArray[0] = radius;
        }
        if (topRightRounded) {
            radiiArray[3] = radiiArray[2] = radius;
        }

        if (bottomRightRounded) {
            radiiArray[5] = radiiArray[4] = radius;
        }
        if (bottomLeftRounded) {
            radiiArray[7] = radiiArray[6] = radius;
        }
        path.addRoundRect(rectF, radiiArray, Path.Direction.CW);
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        // Returns the canvas to its state before save, so drawing after the children is not
        // clipped.
        canvas.restoreToCount(save);
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        // invalidate schedules a redraw so the next dispatchDraw uses the new radius.
        invalidate();
    }
}
