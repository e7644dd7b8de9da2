package app.protocol.model;

/** Arguments of registerDataExporter: the same two fields as ServiceListMessage. */
public final class ServiceListResponse extends ServiceListMessage {
}
