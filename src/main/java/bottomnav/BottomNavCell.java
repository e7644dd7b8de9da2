/*
 * Builds one vertical, centred, clickable cell from three child views added in order: icon, label,
 * badge. Each colour setter stores its value and reapplies colours at once, so setters can run in
 * any order and take effect while the cell is shown. setEnabledCell switches the cell's own flag
 * and the View selected state together, and applyColors picks the default or selected colours from
 * that flag.
 */
package bottomnav;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.RippleDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One cell of the bottom navigation bar: an icon, a label and an optional count badge. A selected
 * ("enabled") cell shows its icon and label in the selected colours.
 */
public class BottomNavCell extends LinearLayout {
    public static final int DEFAULT_FLAG = 0;

    /** Action run by a click dispatcher that targets this cell. */
    public interface Callback {
        void onAction();
    }

    public Callback callback;
    public final ImageView iconView;
    public final TextView textView;
    public final TextView countView;
    /**
     * Read by isEnabledCell and applyColors. It is kept alongside the View selected state by
     * setEnabledCell.
     */
    private boolean enabledCell;
    /**
     * These colours are 0 until their setters run.
     */
    private int defaultIconColor;
    private int selectedIconColor;
    private int iconTextColor;
    private int selectedIconTextColor;

    public BottomNavCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        iconView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        countView = new TextView(context);
        // The badge stays hidden until setCount receives non-empty text.
        countView.setVisibility(View.GONE);
        addView(iconView);
        addView(textView);
        addView(countView);
    }

    public void setIcon(int icon) {
        iconView.setImageResource(icon);
    }

    public void setIconText(String text) {
        textView.setText(text);
    }

    /** An empty count hides the badge. */
    public void setCount(String count) {
        countView.setText(count);
        // Null or "" hides the badge. "3", for example, shows it.
        countView.setVisibility(count == null || count.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setDefaultIconColor(int color) {
        defaultIconColor = color;
        // Reapplying here lets a colour change reach a cell that is already selected.
        applyColors();
    }

    public void setSelectedIconColor(int color) {
        selectedIconColor = color;
        applyColors();
    }

    public void setIconTextTypeface(Typeface typeface) {
        if (typeface != null) textView.setTypeface(typeface);
    }

    public void setIconTextColor(int color) {
        iconTextColor = color;
        applyColors();
    }

    public void setSelectedIconTextColor(int color) {
        selectedIconTextColor = color;
        applyColors();
    }

    public void setIconTextSize(float size) {
        // Interpreted in sp, so the label follows the user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setCountTextColor(int color) {
        countView.setTextColor(color);
    }

    public void setCountBackgroundColor(int color) {
        countView.setBackgroundColor(color);
    }

    public void setCountTypeface(Typeface typeface) {
        if (typeface != null) countView.setTypeface(typeface);
    }

    public void setRippleColor(int color) {
        // A colour of 0 keeps the current background. The ripple has no content or mask drawable.
        if (color != 0) setBackground(new RippleDrawable(ColorStateList.valueOf(color), null, null));
    }

    public boolean isEnabledCell() {
        return enabledCell;
    }

    /** Marks this cell as the selected tab (true) or not (false). */
    public void setEnabledCell(boolean enabled) {
        enabledCell = enabled;
        // Also updates the View selected state, which state-based drawables read.
        setSelected(enabled);
        applyColors();
    }

    /** Leaves the selected state. */
    public void disableCell(boolean animate, boolean notify) {
        // Delegates to setEnabledCell(false), so the colours switch right away.
        setEnabledCell(false);
    }

    private void applyColors() {
        // The selected colours apply only while enabledCell is true.
        iconView.setColorFilter(enabledCell ? selectedIconColor : defaultIconColor);
        textView.setTextColor(enabledCell ? selectedIconTextColor : iconTextColor);
    }
}
