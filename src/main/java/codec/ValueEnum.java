package codec;

/** A value sent on the wire as its int code. */
public interface ValueEnum {
    /**
     * The code written on the wire, so it must stay the same for the reading side.
     */
    int getValue();
}
