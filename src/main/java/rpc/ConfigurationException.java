package rpc;

/** Base of every error raised by the protocol, its transports and remote calls. */
public class ConfigurationException extends Exception {
    /**
     * Catching this type catches protocol, transport and application errors alike; the subclasses
     * add a type code.
     */
    public ConfigurationException() {
    }

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(Throwable cause) {
        super(cause);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
