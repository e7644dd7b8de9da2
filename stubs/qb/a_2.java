// Stand-in for the toast timer of the MotionToast library (package shrunk to qb; the library is not
// served): the countdown SearchDeviceListActivity.showToast starts with its toast. It shows the toast
// again each second so it stays up for 3.5 s, then cancels it. Start it on a thread with a looper.
package qb;

import android.os.CountDownTimer;
import android.widget.Toast;

public final class a_2 extends CountDownTimer {
    private final Toast toast;

    public a_2(Toast toast) {
        super(3500L, 1000L);
        this.toast = toast;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        toast.show();
    }

    @Override
    public void onFinish() {
        toast.cancel();
    }
}
