/*
 * Checks that RecordReaper, run once over a RecordCache that wraps a JmDNS instance on the
 * loopback address, removes a cached record whose TTL has run out and keeps one whose TTL has not.
 */
package app.reaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.dns.RecordCache;

import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.impl.DNSRecord;
import javax.jmdns.impl.JmDNSImpl;
import javax.jmdns.impl.constants.DNSRecordClass;

import org.junit.Test;

public class RecordReaperTest {
    @Test
    public void runDropsExpiredRecordsAndKeepsLiveOnes() throws Exception {
        JmDNSImpl dns = (JmDNSImpl) JmDNS.create(InetAddress.getLoopbackAddress(), "reaper-test");
        try {
            // A TTL of 0 seconds expires the record as soon as any time has passed; the other
            // record lives for 3600 seconds.
            DNSRecord expired = new DNSRecord.Pointer("_old._tcp.local.", DNSRecordClass.CLASS_IN, false, 0, "a._old._tcp.local.");
            DNSRecord live = new DNSRecord.Pointer("_new._tcp.local.", DNSRecordClass.CLASS_IN, false, 3600, "b._new._tcp.local.");
            dns.getCache().addDNSEntry(expired);
            dns.getCache().addDNSEntry(live);
            // The sleep moves the clock past the expired record's creation time before the reaper
            // checks it.
            Thread.sleep(5);

            new RecordReaper(new RecordCache(dns)).run();

            assertFalse(dns.getCache().getDNSEntryList("_old._tcp.local.").contains(expired));
            assertTrue(dns.getCache().getDNSEntryList("_new._tcp.local.").contains(live));
        } finally {
            dns.close();
        }
    }
}
