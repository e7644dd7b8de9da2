package server;

import app.protocol.model.Extension;

/**
 * A callback a client hosts for a remote service: the registrar creates its record (an Extension
 * naming this device and a generated callback sid) when the server starts.
 */
public abstract class CallbackService extends Service2 {
    /**
     * Null until the registrar creates the record at server start.
     */
    public volatile Extension extension;

    /** Runs just before the registrar creates the callback record. */
    public void prepareExtension() {
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    public Extension getExtension() {
        return extension;
    }
}
