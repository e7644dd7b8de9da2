package app.dns;

import javax.jmdns.impl.DNSIncoming;

/** The received query an answer is given to (jmdns {@code DNSIncoming}). */
public final class DnsQuestion {
    /**
     * DnsMessage.addAnswer gives the answer against this query.
     */
    public final DNSIncoming incoming;

    public DnsQuestion(DNSIncoming incoming) {
        this.incoming = incoming;
    }
}
