package app.dns;

import javax.jmdns.impl.DNSQuestion;

/** A question added to a message (jmdns {@code DNSQuestion}). */
public final class DnsRecordFilter {
    /**
     * DnsMessage.addFilter adds this as the message's question.
     */
    public final DNSQuestion question;

    public DnsRecordFilter(DNSQuestion question) {
        this.question = question;
    }
}
