package app.cymeren;

import transport.Transport;

/** A transport layered over another one (the delegate carries the bytes). */
public abstract class BaseTransport extends Transport {
    /**
     * Public and not final, so the underlying transport can be replaced after construction.
     */
    public Transport delegate;

    protected BaseTransport(Transport delegate) {
        this.delegate = delegate;
    }
}
