/*
 * Keeps the terms sheet's checkbox in step with a checked-state change, and makes the Get Started
 * button clickable only while the terms are accepted.
 */
package app.listeners;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.purple.video.cast.R;
import com.valtara.cast.image.smarttv.activities.SplashActivity;

public final class TermsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SplashActivity.TermsBottomSheet holder;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Reads a static field of TermsBottomSheet that this method does not use further.
        int i = SplashActivity.TermsBottomSheet.resultCode;
        SplashActivity.TermsBottomSheet termsBottomSheet = holder;
        CheckBox checkBox = (CheckBox) termsBottomSheet.getSubLayout(R.id.accept_term);
        if (checkBox != null) {
            // Setting the same checked value does not fire the change listener again, so mirroring
            // onto the checkbox that raised the event causes no loop.
            checkBox.setChecked(z);
        }
        FrameLayout frameLayout = (FrameLayout) termsBottomSheet.getSubLayout(R.id.btnGetStarted);
        if (frameLayout != null) {
            // Clickability follows the checked state directly, so unchecking the terms disables
            // Get Started again.
            frameLayout.setClickable(z);
        }
    }

    public TermsCheckListener(SplashActivity.TermsBottomSheet termsBottomSheet) {
        this.holder = termsBottomSheet;
    }
}
