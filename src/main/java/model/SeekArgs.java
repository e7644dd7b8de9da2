package model;

import protocol.FieldTag;

/** Argument fields of the player's seek call: mode (i32) then time in ms (i64). */
public final class SeekArgs {
    /**
     * Type 8 is the i32 mode and type 10 the i64 time, as the peer expects.
     */
    public static final FieldTag MODE_FIELD = new FieldTag((byte) 8, (short) 1);
    public static final FieldTag TIME_FIELD = new FieldTag((byte) 10, (short) 2);

    private SeekArgs() {
    }
}
