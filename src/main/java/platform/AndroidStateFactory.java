package platform;

import api.StateFactory;

/** Hands out the platform state that AndroidPlatform.setupLocalDevice built. */
public final class AndroidStateFactory implements StateFactory {
    public final PlatformState state;

    public AndroidStateFactory(PlatformState state) {
        this.state = state;
    }

    @Override
    public PlatformState getState() {
        // Always the state given at construction, never a new one.
        return state;
    }
}
