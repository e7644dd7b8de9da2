package app.dns;

import java.io.IOException;

import javax.jmdns.impl.JmDNSImpl;

/**
 * A running jmdns instance ({@code javax.jmdns.impl.JmDNSImpl}) under the names ReaperTask and
 * RecordReaper use: its name, closing state, cache clean-up and send.
 */
public final class RecordCache {
    public final JmDNSImpl dns;
    public final String name;

    public RecordCache(JmDNSImpl dns) {
        this.dns = dns;
        // The name is read once here, not on each use.
        this.name = dns.getName();
    }

    public boolean isClosing() {
        return dns.isClosing();
    }

    public boolean isClosed() {
        return dns.isClosed();
    }

    /** Drops the expired records from the instance's cache. */
    public void reap() {
        dns.cleanCache();
    }

    public void send(DnsMessage message) throws IOException {
        // prepared copies the current flags and id into the message before it is sent.
        dns.send(message.prepared());
    }
}
