/*
 * Marker type with no methods; PlatformManager casts its platform to PlatformState.
 */
package platform;

public interface Platform<T extends PlatformBase> {
}
