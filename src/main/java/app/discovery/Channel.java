package app.discovery;

/**
 * What an explorer reports to: the discovery manager (ChannelManager) that owns the device store
 * and the registrar. Explorer tasks keep it as their context.
 */
public interface Channel {
}
