package protocol;

/** Field header: the type code of the value and the field id. Type 0 is the stop marker. */
public final class FieldTag {
    /**
     * Wire type code of the value that follows; 0 means there is no value.
     */
    public final byte type;
    /**
     * Field id as numbered in the struct; readers match on id and type together.
     */
    public final short id;

    public FieldTag(byte type, short id) {
        this.type = type;
        this.id = id;
    }
}
