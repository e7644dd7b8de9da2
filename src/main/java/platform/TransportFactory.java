package platform;

/**
 * The manager's fallback source of platform services: consulted by type when the platform state
 * itself has no factory for it.
 */
public interface TransportFactory<P extends Platform<?>> {
    <F extends PlatformService> boolean hasFactory(Class<F> cls);

    <F extends PlatformService> F getFactory(Class<F> cls);
}
