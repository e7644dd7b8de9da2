package app.cymeren;

import transport.Transport;

/** Reads a request header block ("POST ..." lines up to the empty line) from a transport. */
public class RequestHeaderReader extends HeaderReader {
    public RequestHeaderReader(Transport transport) {
        // Requests must start with 'P'; any other first byte fails.
        super(transport, 'P');
    }
}
