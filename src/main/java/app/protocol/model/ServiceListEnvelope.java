package app.protocol.model;

/** Arguments of search: the same two fields as ServiceListMessage. */
public final class ServiceListEnvelope extends ServiceListMessage {
}
