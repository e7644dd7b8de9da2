package protocol;

/** List (or set) header: element type code and element count. */
public final class ListInfo {
    public final byte elemType;
    /**
     * Element count taken from the header; a set uses this same header.
     */
    public final int size;

    public ListInfo(byte elemType, int size) {
        this.elemType = elemType;
        this.size = size;
    }
}
