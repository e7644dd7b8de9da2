package providers;

import platform.PlatformService;

/**
 * Optional platform service for the mDNS explorer: its handler's delegate gives the grant id whose
 * hash becomes the subtype of this device's mDNS record. No platform in this app registers one.
 */
public interface MdnsProvider extends PlatformService {
    Handler getHandler();

    final class Handler {
        public final Object delegate;

        public Handler(Object delegate) {
            this.delegate = delegate;
        }
    }
}
