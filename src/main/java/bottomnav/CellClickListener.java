package bottomnav;

import android.view.View;

import com.valtara.cast.image.smarttv.custombottomnavigation.SSCustomBottomNavigation;

/**
 * Click on a bottom-navigation cell: selects that cell and opens its tab's destination.
 */
public final class CellClickListener implements View.OnClickListener {
    public final SSCustomBottomNavigation bottomNavigation;
    public final BottomNavItem item;
    public final BottomNavCell cell;

    public CellClickListener(SSCustomBottomNavigation bottomNavigation, BottomNavItem item, BottomNavCell cell) {
        this.bottomNavigation = bottomNavigation;
        this.item = item;
        this.cell = cell;
    }

    @Override
    public void onClick(View view) {
        // Selects the cell by its current index in the navigation's cell list; indexOf gives -1
        // when the cell is no longer in the list.
        bottomNavigation.show(bottomNavigation.cells.indexOf(cell));
    }
}
