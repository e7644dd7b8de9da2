package model;

import protocol.FieldTag;

/** Argument field of the player's addStatusCallback call: the callback struct. */
public final class AddStatusCallbackArgs {
    /**
     * The first value is the field type and the second the field id. Both must match the peer.
     */
    public static final FieldTag CALLBACK_FIELD = new FieldTag((byte) 12, (short) 1);

    private AddStatusCallbackArgs() {
    }
}
