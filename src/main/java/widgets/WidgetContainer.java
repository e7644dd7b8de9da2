package widgets;

import java.util.ArrayList;

/**
 * A widget holding child widgets, with minimum sizes, the current layout pass and a measure state
 * marked dirty when its children must be measured again. Subclasses do the layout pass.
 */
public abstract class WidgetContainer extends Widget {
    /**
     * The list is final, but its contents may be added to or removed at any time.
     */
    public final ArrayList<Widget> children = new ArrayList<>();
    public final MeasureState measureState = new MeasureState();
    public int minWidth;
    public int minHeight;
    public int pass;

    public abstract void layout();

    public static final class MeasureState {
        /**
         * Starts false; nothing in this class sets or clears it.
         */
        public boolean dirty;
    }
}
