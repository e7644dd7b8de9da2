package com.valtara.cast.image.smarttv.custombottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.navigation.NavController;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;

import java.util.ArrayList;
import java.util.List;

import bottomnav.BottomNavCell;
import bottomnav.BottomNavItem;

/**
 * Bottom navigation bar: a row of cells (filled by the screen), one per tab. A cell click selects
 * that cell and navigates to its tab's destination; a destination change (also Back) selects the
 * matching cell.
 */
public class SSCustomBottomNavigation extends FrameLayout {
    public BottomNavItem[] menuItems = new BottomNavItem[0];
    public boolean isMenuItemsSet;
    /** Tab to open when the bar is joined to the NavController. */
    public int activeIndex;
    /** Tab shown now. */
    public int selectedIndex;
    public int cellHeight;
    public int defaultIconColor = Color.parseColor("#FF757575");
    public int selectedIconColor = Color.parseColor("#FF2F80ED");
    public Typeface iconTextTypeface;
    public int iconTextColor = Color.parseColor("#FF757575");
    public int selectedIconTextColor = Color.parseColor("#FF2F80ED");
    public float iconTextSize = 12f;
    public int countTextColor = Color.WHITE;
    public int countBackgroundColor = Color.parseColor("#FFE53935");
    public int backgroundBottomColor = Color.WHITE;
    public Drawable backgroundBottomDrawable;
    public Typeface countTypeface;
    public int rippleColor = Color.parseColor("#33000000");
    public final LinearLayout ll_cells;
    public final List<BottomNavCell> cells = new ArrayList<>();
    public final List<BottomNavItem> models = new ArrayList<>();
    private NavController navController;

    public SSCustomBottomNavigation(Context context) {
        this(context, null);
    }

    public SSCustomBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 64 dp in pixels, truncated: at density 2.75 this gives 176 px.
        cellHeight = (int) (64 * getResources().getDisplayMetrics().density);
        ll_cells = new LinearLayout(context);
        ll_cells.setOrientation(LinearLayout.HORIZONTAL);
        addView(ll_cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Applies the default colour; once a drawable is set, later colour changes are only
        // stored.
        setBackgroundBottomColor(backgroundBottomColor);
    }

    public void setBackgroundBottomColor(int color) {
        backgroundBottomColor = color;
        // A drawable, once set, takes precedence over the colour.
        if (backgroundBottomDrawable == null) ll_cells.setBackgroundColor(color);
    }

    public void setBackgroundBottomDrawable(Drawable drawable) {
        backgroundBottomDrawable = drawable;
        if (drawable != null) ll_cells.setBackground(drawable);
    }

    /**
     * Joins the bar to the controller: later destination changes select the matching cell, and the
     * tab of activeIndex (first tab when out of range) is opened now.
     */
    public void setupWithNavController(NavController controller) {
        navController = controller;
        // Registered before the first navigate, so the opening tab's change also selects its cell.
        // A destination without a tab gives -1, which keeps the current selection.
        controller.addOnDestinationChangedListener((c, destination, arguments) -> markSelected(indexOfDestination(destination)));
        // No tabs yet: only the listener is kept and nothing is opened.
        if (models.isEmpty()) return;
        show(activeIndex >= 0 && activeIndex < models.size() ? activeIndex : 0);
    }

    /** Selects the cell at index and opens its destination unless it is already shown. */
    public void show(int index) {
        if (index < 0 || index >= models.size()) return;
        markSelected(index);
        if (navController == null) return;
        int destinationId = models.get(index).destinationId;
        NavDestination current = navController.getCurrentDestination();
        // Tapping the tab already shown does nothing, so its screen is not rebuilt.
        if (current != null && current.getId() == destinationId) return;
        // Pops back to the graph's start (kept) before navigating, so tab switches don't pile up
        // on the back stack. Single-top avoids a second copy of the same destination.
        NavOptions options = new NavOptions.Builder()
                .setLaunchSingleTop(true)
                .setPopUpTo(navController.getGraph().getStartDestination(), false)
                .build();
        navController.navigate(destinationId, null, options);
    }

    private int indexOfDestination(NavDestination destination) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).destinationId == destination.getId()) return i;
        }
        return -1;
    }

    private void markSelected(int index) {
        if (index < 0) return;
        selectedIndex = index;
        // Cells are matched to models by index, so both lists must be filled in the same order.
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).setEnabledCell(i == index);
        }
    }
}
