package channel;

/** A communication channel of the platform, named by its id ("inet", "cloud", "memory", ...). */
public interface Channel {
    /**
     * The id also keys the channel in the platform's maps.
     */
    String getId();

    void start();

    void stop();
}
