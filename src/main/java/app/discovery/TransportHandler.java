package app.discovery;

/** What an explorer is started with: the discovery manager handling its findings. */
public interface TransportHandler extends ChannelHandler, Channel {
}
