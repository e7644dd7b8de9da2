package platform;

/**
 * What a platform is built from: the base handed to the platform options (AndroidPlatform) and
 * named by {@link Platform}. The Android base carries the application context.
 */
public abstract class PlatformBase {
}
