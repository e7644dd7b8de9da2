package bottomnav;

/**
 * One tab of the bottom navigation: its icon, the navigation destination it opens, its index,
 * and the string resources of its label and badge count.
 */
public final class BottomNavItem {
    public final int icon;
    public final int destinationId;
    public final int id;
    public final int text;
    public final int count;
    public final int layout;

    /**
     * Without a layout argument, layout is left at 0.
     */
    public BottomNavItem(int icon, int destinationId, int id, int text, int count) {
        this(icon, destinationId, id, text, count, 0);
    }

    public BottomNavItem(int icon, int destinationId, int id, int text, int count, int layout) {
        this.icon = icon;
        this.destinationId = destinationId;
        this.id = id;
        this.text = text;
        this.count = count;
        this.layout = layout;
    }
}
