/*
 * Builds full-screen themed dialogs for stopping a cast session and for confirming exit, and
 * tracks the one on screen in a shared static field. Each show method first dismisses any dialog
 * still showing and stores a new dialog in currentDialog. It then wires button handlers that
 * forward to a caller-supplied listener, sizes the window and shows it. The handlers read
 * currentDialog only when clicked, so if a second dialog is shown before a click, the callbacks
 * receive the newer dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.connectsdk.device.ConnectableDevice;
import com.purple.video.cast.R;

import app.util.CastState;

public final class CastDialogs {

    /**
     * Latest dialog built by either show method; it stays referenced until the next show call
     * replaces it, and every caller shares it.
     */
    public static Dialog currentDialog;

    @SuppressLint("SetTextI18n")
    public static void showStopCastDialog(
            Context context,
            StopCastListener listener
    ) {
        // Only one dialog is tracked, so any earlier dialog still visible is closed before the
        // field is overwritten; otherwise it would stay on screen with nothing pointing at it.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        currentDialog = new Dialog(context, R.style.ThemeDialog);
        currentDialog.setContentView(R.layout.stop_cast_dialog);

        ImageView ivDeviceImage = currentDialog.findViewById(R.id.device_image);
        TextView tvDeviceName = currentDialog.findViewById(R.id.device_name);
        TextView tvDeviceType = currentDialog.findViewById(R.id.device_type);
        TextView tvCancel = currentDialog.findViewById(R.id.stop_casting_cancel);
        TextView tvStop = currentDialog.findViewById(R.id.stop_casting_stop);

        // With a connected device, its friendly name and connected service names fill the labels;
        // without one, a web-cast label is shown and the type label is cleared.
        if (CastState.connectedDevice != null) {
            ConnectableDevice connectableDevice = CastState.connectedDevice;
            // Concatenating with an empty string turns a null result into the text null instead of
            // throwing.
            tvDeviceName.setText(connectableDevice.getFriendlyName() + "");
            tvDeviceType.setText(connectableDevice.getConnectedServiceNames() + "");
            String deviceName =
                    connectableDevice.getFriendlyName().isEmpty()
                            ? ""
                            : connectableDevice.getFriendlyName();
            // -1 means no icon was chosen, and in that case the image view keeps whatever the
            // layout gives it.
            int deviceDrawable = -1;
            // Spaces are removed and letters lowercased so the name checks ignore spacing and
            // case; for example, "Living Room TV" becomes "livingroomtv".
            String deviceNameResult = deviceName.replace(" ", "").toLowerCase();
            if (deviceNameResult != null) {
                if (!deviceNameResult.contains("rokustick") && !deviceNameResult.contains("rokuexpress")) {
                    deviceNameResult.contains("roku4");
                }
                deviceDrawable = R.drawable.ic_device_tv_svg;
            }
            if (deviceDrawable != -1) {
                ivDeviceImage.setImageResource(deviceDrawable);
            }
        }
        else {
            tvDeviceName.setText(context.getResources().getString(R.string.str_web_cast));
            tvDeviceType.setText("");
        }

        // Both handlers look up currentDialog at click time rather than capturing it, and do
        // nothing when listener is null; closing the dialog is left to the listener.
        tvCancel.setOnClickListener(view -> {
            if (listener != null) {
                listener.onCancel(currentDialog);
            }
        });
        tvStop.setOnClickListener(view -> {
            if (listener != null) {
                listener.onStop(currentDialog);
            }
        });
        // -1 is MATCH_PARENT for both width and height, so the dialog window fills the screen.
        currentDialog.getWindow().setLayout(-1, -1);
        currentDialog.show();
    }

    public static void showExitDialog(
            androidx.appcompat.app.AppCompatActivity activity,
            ExitDialogListener listener
    ) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }

        currentDialog = new Dialog(activity, R.style.ThemeDialog);
        currentDialog.setContentView(R.layout.dialog_exit);
        // Not cancelable, so the back key and outside taps cannot close it; only the Yes and No
        // handlers do.
        currentDialog.setCancelable(false);

        TextView tvYes = currentDialog.findViewById(R.id.dialog_text_yes);
        TextView tvNo = currentDialog.findViewById(R.id.dialog_text_no);

        // Unlike the stop dialog's handlers, these listener objects dismiss currentDialog
        // themselves before calling back.
        tvYes.setOnClickListener(new YesClickListener(listener));
        tvNo.setOnClickListener(new NoClickListener(listener));
        // This touch listener returns false, so the No button's normal touch handling and click
        // still proceed.
        tvNo.setOnTouchListener(new NoOpTouchListener());

        currentDialog.getWindow().setLayout(-1, -1);
        currentDialog.show();
    }

    /**
     * Callbacks for the exit dialog; each receives currentDialog as it is at click time, already
     * dismissed.
     */
    public interface ExitDialogListener {
        void onYes(Dialog dialog);
        void onNo(Dialog dialog);
    }

    /**
     * Callbacks for the stop-cast dialog; the dialog is still showing when either is called, so
     * implementations decide whether to dismiss it.
     */
    public interface StopCastListener {
        void onStop(Dialog dialog);
        void onCancel(Dialog dialog);
    }
}
