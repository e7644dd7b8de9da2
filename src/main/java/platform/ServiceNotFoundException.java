package platform;

/** Thrown when no platform factory or fallback provides the asked-for service type. */
public class ServiceNotFoundException extends RuntimeException {
    public ServiceNotFoundException() {
        // Unchecked, so getService callers need not declare it. Checking hasService first avoids
        // it.
        super("Service not found");
    }
}
