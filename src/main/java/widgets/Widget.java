package widgets;

/**
 * A laid-out box: its size, how each axis is sized (index 0 horizontal, 1 vertical; 3 = match
 * constraints), the match-constraint mode of each axis (4 = ratio), the width/height ratio, and its
 * baseline.
 */
public class Widget {
    /**
     * Both arrays hold two entries, index 0 for horizontal and 1 for vertical. They start at 0
     * until a caller sets them.
     */
    public final int[] dimensionBehaviors = new int[2];
    public final int[] matchConstraintModes = new int[2];
    /**
     * Width divided by height; for example, 2 means the width is twice the height.
     */
    public float dimensionRatio;
    public boolean hasBaseline;
    public int baselineDistance;
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
