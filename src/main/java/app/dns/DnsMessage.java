package app.dns;

import java.io.IOException;

import javax.jmdns.impl.DNSOutgoing;

/**
 * jmdns's outgoing message ({@code javax.jmdns.impl.DNSOutgoing}) under the names ReaperTask uses;
 * the wrapped DNSOutgoing writes the entries. flags and maxSize (the message id, read by size()) are
 * public fields here and go into the DNSOutgoing when it is sent.
 */
public final class DnsMessage {
    public final DNSOutgoing outgoing;
    /** Header flags (512 = truncated). */
    public int flags;
    /** True for multicast. */
    public final boolean mode;
    /** Largest UDP payload the message may fill. */
    public final int capacity;
    /** Message id. */
    public int maxSize;

    public DnsMessage(int flags, boolean mode, int capacity) {
        this.outgoing = new DNSOutgoing(flags, mode, capacity);
        this.flags = flags;
        this.mode = mode;
        this.capacity = capacity;
        // The id jmdns chose becomes the starting value of maxSize.
        this.maxSize = outgoing.getId();
    }

    /** The message id (DNSOutgoing.getId as jmdns's DNSTask reads it before a resend). */
    public int size() {
        return maxSize;
    }

    public void addAnswer(DnsQuestion in, DnsReadContext record) throws IOException {
        outgoing.addAnswer(in.incoming, record.record);
    }

    public void addRecord(DnsReadContext record) throws IOException {
        outgoing.addAuthorativeAnswer(record.record);
    }

    /**
     * now is the time the record is taken at when it is added as an answer.
     */
    public void addAnswerAt(DnsReadContext record, long now) throws IOException {
        outgoing.addAnswer(record.record, now);
    }

    public void addFilter(DnsRecordFilter question) throws IOException {
        outgoing.addQuestion(question.question);
    }

    /** The DNSOutgoing with this message's flags and id, ready to send. */
    public DNSOutgoing prepared() {
        // The fields are copied into the DNSOutgoing only here, so changes to flags or maxSize
        // made after construction take effect when the message is sent.
        outgoing.setFlags(flags);
        outgoing.setId(maxSize);
        return outgoing;
    }
}
