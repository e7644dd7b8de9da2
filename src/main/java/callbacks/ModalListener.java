package callbacks;

import com.valtara.cast.image.smarttv.models.CastDetailModal;

/** A tap on a row of the device-type list (RemoteDeviceAdapter). */
public interface ModalListener {
    /**
     * Receives the model of the tapped row.
     */
    void onModalClick(CastDetailModal modal);
}
