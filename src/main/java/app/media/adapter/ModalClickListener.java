/*
 * Handles a click on one RemoteDeviceAdapter row by passing that row's CastDetailModal to the
 * adapter's ModalListener, and does nothing when that listener is null.
 */
package app.media.adapter;

import android.view.View;

import com.valtara.cast.image.smarttv.models.CastDetailModal;

import callbacks.ModalListener;

public final class ModalClickListener implements View.OnClickListener {
        public final RemoteDeviceAdapter adapter;
        public final CastDetailModal modal;

        public ModalClickListener(RemoteDeviceAdapter remoteDeviceAdapter,int i, CastDetailModal castDetailModal) {
            this.adapter = remoteDeviceAdapter;
            this.modal = castDetailModal;
        }

        @Override
        public final void onClick(View view) {
            // Read from the adapter on each click rather than kept in this object.
            ModalListener modalListener = this.adapter.modalListener;
            if (modalListener != null) {
                modalListener.onModalClick(this.modal);
            }
        }
}
