package app.dns;

import javax.jmdns.impl.DNSRecord;

/** A resource record added to a message (jmdns {@code DNSRecord}). */
public final class DnsReadContext {
    /**
     * DnsMessage's add methods pass this record to DNSOutgoing.
     */
    public final DNSRecord record;

    public DnsReadContext(DNSRecord record) {
        this.record = record;
    }
}
