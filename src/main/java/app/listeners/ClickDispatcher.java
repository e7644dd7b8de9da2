/*
 * Runs one of three click actions, picked by the int given at construction. Action 0 steps the web
 * view back, 1 closes the application's update dialog, and any other value runs a bottom-nav
 * cell's callback. The payload object must be the type that its action casts it to. A mismatch
 * throws ClassCastException when the view is clicked.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.valtara.cast.image.smarttv.activities.WebViewActivity;
import com.valtara.cast.image.smarttv.app.MyApplication;

import app.databinding.WebViewBinding;
import bottomnav.BottomNavCell;
import kotlin.jvm.internal.Intrinsics;

public final class ClickDispatcher implements View.OnClickListener {
    public final int actionType;
    public final Object payload;
    /**
     * The payload must match i: a WebViewBinding for 0, a MyApplication for 1, and a BottomNavCell
     * for anything else.
     */
    public ClickDispatcher(Object obj, int i) {
        this.actionType = i;
        this.payload = obj;
    }
    @Override
    public final void onClick(View view) {
        int i = this.actionType;
        Object obj = this.payload;
        switch (i) {
            case 0:
                WebViewBinding webViewBinding = (WebViewBinding) obj;
                int i2 = WebViewActivity.DEFAULT_FLAG;
                // With no back history, the click does nothing.
                if (webViewBinding.webView.canGoBack()) {
                    webViewBinding.webView.goBack();
                    return;
                }
                return;
            case 1:
                MyApplication myApplication = (MyApplication) obj;
                MyApplication myApplication2 = MyApplication.instance;
                Dialog updateDialog = myApplication.updateDialog;
                // Throws NullPointerException if the update dialog was never created, so this
                // action should only be bound once that dialog exists.
                Intrinsics.checkNotNull(updateDialog);
                updateDialog.dismiss();
                return;
            default:
                BottomNavCell bottomNavCell = (BottomNavCell) obj;
                int i3 = BottomNavCell.DEFAULT_FLAG;
                // Any actionType other than 0 or 1 lands here, for example 2.
                bottomNavCell.callback.onAction();
                return;
        }
    }
}
