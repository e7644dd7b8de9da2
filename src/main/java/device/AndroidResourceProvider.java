package device;

/** The Android platform's resource provider (registered under ResourceProvider). */
public final class AndroidResourceProvider implements ResourceProvider {
}
