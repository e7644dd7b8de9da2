package providers;

import platform.PlatformService;

/**
 * Optional platform service for the mDNS explorer: its handler's delegate stands for a grant that
 * would add a hashed subtype to this device's mDNS record. No platform in this app registers one.
 */
public interface MdnsProvider extends PlatformService {
    Handler getHandler();

    final class Handler {
        /**
         * Typed as Object: what it holds is up to the platform that registers the provider, and
         * users must cast it.
         */
        public final Object delegate;

        public Handler(Object delegate) {
            this.delegate = delegate;
        }
    }
}
