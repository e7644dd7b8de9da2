package validation;

import com.facebook.s_2;

/**
 * Stand-in for the Facebook SDK's `Validate.sdkInitialized()` (the SDK is not in the build): throws
 * when the SDK was not initialised, as the SDK does.
 */
public final class SdkValidator {
    public static void ensureInitialized() {
        if (!s_2.isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
    }
}
