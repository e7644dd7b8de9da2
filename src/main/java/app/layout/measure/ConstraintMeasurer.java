/*
 * Measures widgets through a caller-supplied callback and writes the results back to each widget.
 * Every call shares one MeasureResult, so overlapping or reentrant calls would overwrite each
 * other's values. measure copies a widget's dimension behaviours and size into that result, lets
 * the callback fill resultX, resultY and the baseline fields, and then applies them. layoutChild
 * sizes a container and runs a layout pass on the held container. collectMatchWidgets gathers the
 * children that have behaviour 3 on either axis.
 */
package app.layout.measure;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import widgets.Widget;
import widgets.WidgetContainer;

public final class ConstraintMeasurer {
    public final WidgetContainer layout;
    public final ArrayList<Widget> widgetsToMeasure = new ArrayList<>();
    public final MeasureResult measure = new MeasureResult();

    /**
     * Returns whatever the callback left in measured; it is reset to false first, so a callback
     * that never sets it reports false.
     */
    public final boolean measure(int measureType, Widget widget, MeasureCallback callback) {
        this.measure.horizontalBehavior = widget.dimensionBehaviors[0];
        this.measure.verticalBehavior = widget.dimensionBehaviors[1];
        this.measure.width = widget.getWidth();
        this.measure.height = widget.getHeight();
        this.measure.measured = false;
        this.measure.measureType = measureType;
        boolean horizontalMatch = this.measure.horizontalBehavior == 3;
        boolean verticalMatch = this.measure.verticalBehavior == 3;
        boolean horizontalRatio = horizontalMatch && widget.dimensionRatio > 0.0f;
        boolean verticalRatio = verticalMatch && widget.dimensionRatio > 0.0f;
        int[] matchConstraintModes = widget.matchConstraintModes;
        // ratio-constrained match dimensions are measured as fixed ones
        if (horizontalRatio && matchConstraintModes[0] == 4) {
            this.measure.horizontalBehavior = 1;
        }
        if (verticalRatio && matchConstraintModes[1] == 4) {
            this.measure.verticalBehavior = 1;
        }
        callback.measure(widget, this.measure);
        widget.setWidth(this.measure.resultX);
        widget.setHeight(this.measure.resultY);
        widget.hasBaseline = this.measure.hasBaseline;
        int baselineDistance = this.measure.baselineDistance;
        widget.baselineDistance = baselineDistance;
        // This overrides the callback's hasBaseline: the widget ends with a baseline only when the
        // distance is positive, so a distance of 0 clears it.
        widget.hasBaseline = baselineDistance > 0;
        // Resetting to 0 keeps a stale type from carrying over into the next use of the shared
        // result.
        this.measure.measureType = 0;
        return this.measure.measured;
    }

    public final void layoutChild(WidgetContainer container, int pass, int width, int height) {
        int minWidth = container.minWidth;
        int minHeight = container.minHeight;
        // The minimums are cleared while the new width and height are set, then restored; a
        // negative saved minimum such as -5 is stored back as 0.
        container.minWidth = 0;
        container.minHeight = 0;
        container.setWidth(width);
        container.setHeight(height);
        container.minWidth = minWidth < 0 ? 0 : minWidth;
        container.minHeight = minHeight < 0 ? 0 : minHeight;
        // The pass number and layout() go to the container given to the constructor, not to the
        // container argument.
        this.layout.pass = pass;
        this.layout.layout();
    }

    public final void collectMatchWidgets(WidgetContainer container) {
        // Clearing first means the list holds only the children of the container from this call.
        this.widgetsToMeasure.clear();
        int count = container.children.size();
        ArrayList<Widget> children = container.children;
        int index = 0;
        while (index < count) {
            Widget widget = children.get(index);
            if (widget.dimensionBehaviors[0] == 3 || widget.dimensionBehaviors[1] == 3) {
                this.widgetsToMeasure.add(widget);
            }
            ++index;
        }
        container.measureState.dirty = true;
    }

    public ConstraintMeasurer(WidgetContainer container) {
        this.layout = container;
    }

    public static interface MeasureCallback {
        void measure(Widget widget, MeasureResult measure);
    }

    public static final class MeasureResult {
        public int baselineDistance;
        public int height;
        public int horizontalBehavior;
        public boolean hasBaseline;
        public int measureType;
        public boolean measured;
        public int resultX;
        public int resultY;
        public int verticalBehavior;
        public int width;
    }

}
