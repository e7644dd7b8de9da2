package protocol;

/** Map header: key and value type codes and entry count. */
public final class MapHeader {
    public final byte keyType;
    public final byte valueType;
    /**
     * Number of entries, each a key of keyType and a value of valueType.
     */
    public final int size;

    public MapHeader(byte keyType, byte valueType, int size) {
        this.keyType = keyType;
        this.valueType = valueType;
        this.size = size;
    }
}
