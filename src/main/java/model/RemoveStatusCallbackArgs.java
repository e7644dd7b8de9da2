package model;

import protocol.FieldTag;

/** Argument field of the player's removeStatusCallback call: the callback struct. */
public final class RemoveStatusCallbackArgs {
    /**
     * The type and id must match the peer's removeStatusCallback arguments.
     */
    public static final FieldTag CALLBACK_FIELD = new FieldTag((byte) 12, (short) 1);

    private RemoveStatusCallbackArgs() {
    }
}
