/*
 * Holds the main screen's views and the activity they belong to. The view fields are assigned from
 * outside, and setSearchMode needs homeContainer, searchContainer and searchInput to be set first.
 * setSearchMode swaps between the home and search containers. Entering search focuses the input
 * and shows the keyboard; leaving it hides the keyboard and clears the text. The click listeners
 * refresh remoteConfig, and the nested panel listener looks at the connected cast device on each
 * slide.
 */
package app.promo;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.CastState;

import com.connectsdk.device.ConnectableDevice;
import com.valtara.cast.image.smarttv.activities.BaseActivity;
import com.valtara.cast.image.smarttv.models.RemoteConfigModel;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public final class MainScreenUi {
    public final BaseActivity activity;
    public final PanelListener panelListener;
    public SlidingUpPanelLayout slidingPanel;
    public TextView footerText;
    public TextView rateText;
    public TextView moreText;
    public TextView privacyText;
    public TextView shareText;
    public TextView playButtonText;
    public FrameLayout bannerFrame;
    public FrameLayout resultFrame;
    public TextView quizText;
    public TextView gamesText;
    public FrameLayout searchFrame;
    public ImageView clearIcon;
    public TextView resultSubtitle;
    public EditText searchInput;
    public ImageView searchIcon;
    public LinearLayout searchContainer;
    public TextView resultTitle;
    public ImageView logoImage;
    public LinearLayout homeContainer;
    /**
     * Written by GamesClickListener and QuizClickListener on each click before they read a link
     * from it.
     */
    public RemoteConfigModel remoteConfig;
    public TextView titleText;

    /**
     * Only the panel listener is created here; every view field stays null until it is assigned.
     */
    public MainScreenUi(BaseActivity activity) {
        panelListener = new PanelListener();
        this.activity = activity;
    }

    public final void setSearchMode(boolean searching) {
        // Leaving search: the home view is shown again, the keyboard is hidden using the input's
        // window token, and the field is emptied so the next search starts blank.
        if (!searching) {
            homeContainer.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.GONE);
            View focusedView = searchInput;
            IBinder windowToken = focusedView.getWindowToken();
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
            searchInput.setText("");
            return;
        }

        View searchFocused = searchInput;
        // The search container is made visible before focus is requested, because a hidden view
        // cannot take focus.
        homeContainer.setVisibility(View.GONE);
        searchContainer.setVisibility(View.VISIBLE);
        // The keyboard is shown only when the input actually took focus.
        if (searchFocused.requestFocus()) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(searchFocused, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static final class PanelListener implements SlidingUpPanelLayout.PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
            // A null device, or one that is not connected, skips the capability check.
            ConnectableDevice device = CastState.connectedDevice;
            if (device != null && device.isConnected()) {
                CastState.connectedDevice.hasCapability("MediaControl.PlayState.Subscribe");
            }
        }

        @Override
        public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        }

        PanelListener() {
        }
    }
}
