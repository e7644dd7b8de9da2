/*
 * Pairs each setMediaSource argument with a type code and a field id. Ids 1 to 5 are unique, and
 * fields sharing a type code are told apart only by id.
 */
package model;

import protocol.FieldTag;

/** Argument fields of the player's setMediaSource call, ids in argument order. */
public final class SetMediaSourceArgs {
    public static final FieldTag URI_FIELD = new FieldTag((byte) 11, (short) 1);
    public static final FieldTag URI_META_DATA_FIELD = new FieldTag((byte) 11, (short) 2);
    public static final FieldTag START_PAUSED_FIELD = new FieldTag((byte) 2, (short) 3);
    public static final FieldTag AUTO_ADVANCE_FIELD = new FieldTag((byte) 2, (short) 4);
    public static final FieldTag CLIENT_IP_FIELD = new FieldTag((byte) 11, (short) 5);

    private SetMediaSourceArgs() {
    }
}
