/*
 * Base timer task around a RecordCache; subclasses give describe(), which also serves as toString.
 * Each of the four helpers adds one item to a DnsMessage: an answer to a question, a record, an
 * answer at a given time, or a filter. When the add throws IOException, the helper uses the same
 * recovery path, and callers must keep using the message it returns, which may be a new one.
 */
package app.reaper;

import java.io.IOException;
import java.util.TimerTask;

import app.dns.DnsMessage;
import app.dns.DnsQuestion;
import app.dns.DnsReadContext;
import app.dns.DnsRecordFilter;
import app.dns.RecordCache;

/**
 * Base timer task with helpers that add entries to a message. When adding fails, the message is
 * flagged and sent through the cache, and the entry is added to a fresh message instead.
 */
public abstract class ReaperTask extends TimerTask {
    /**
     * The cache that full messages are sent through; subclasses also use it for their own work.
     */
    public final RecordCache cache;

    public ReaperTask(RecordCache cache) {
        this.cache = cache;
    }

    public final DnsMessage readWithRetry(DnsMessage message, DnsQuestion question, DnsReadContext context) throws IOException {
        DnsMessage result;
        try {
            message.addAnswer(question, context);
            result = message;
        } catch (IOException e) {
            // The flags are read before 512 is set, so the new message does not carry that flag.
            // Example: flags 0x8400 are sent as 0x8600, and the new message starts at 0x8400.
            int flags = message.flags;
            int length = message.size();
            message.flags = flags | 512;
            // Fixes the sent message's limit at the size it has already reached.
            message.maxSize = length;

            cache.send(message);

            DnsMessage next = new DnsMessage(flags, message.mode, message.capacity);
            // If the item does not fit in an empty message either, the exception reaches the
            // caller, and the first message has already been sent.
            next.addAnswer(question, context);
            return next;
        }

        return result;
    }

    public final DnsMessage readWithRetryFrom(DnsMessage message, DnsReadContext context) throws IOException {
        DnsMessage result;
        try {
            message.addRecord(context);
            result = message;
        } catch (IOException e) {
            int flags = message.flags;

            int length = message.size();
            message.flags |= 512;
            message.maxSize = length;

            cache.send(message);

            // It is built from the flags saved earlier, so the 512 flag just set on the full
            // message is not copied over.
            DnsMessage out = new DnsMessage(flags, message.mode, message.capacity);
            out.addRecord(context);
            return out;
        }
        return result;
    }

    public final DnsMessage readWithRetryDelay(DnsMessage message, DnsReadContext context, long time) throws IOException {

        DnsMessage result;
        try {
            message.addAnswerAt(context, time);
            result = message;
        } catch (IOException e) {
            int flags = message.flags;

            int length = message.size();
            message.flags |= 512;
            message.maxSize = length;

            cache.send(message);

            // It is built from the flags saved before 512 was set, with the same mode and capacity
            // as the full message.
            DnsMessage out = new DnsMessage(flags, message.mode, message.capacity);
            out.addAnswerAt(context, time);
            return out;
        }
        return result;
    }

    public final DnsMessage readWithRetryUsing(DnsMessage message, DnsRecordFilter filter) throws IOException {
        DnsMessage result;
        try {
            message.addFilter(filter);
            result = message;
        } catch (IOException e) {
            int flags = message.flags;
            int length = message.size();
            message.flags |= 512;
            message.maxSize = length;

            cache.send(message);

            // If the filter still fails on the empty message, the IOException reaches the caller.
            DnsMessage out = new DnsMessage(flags, message.mode, message.capacity);
            out.addFilter(filter);
            return out;
        }
        return result;
    }

    @Override
    public String toString() {
        return describe();
    }

    /**
     * Its result is also what toString returns.
     */
    public abstract String describe();
}
