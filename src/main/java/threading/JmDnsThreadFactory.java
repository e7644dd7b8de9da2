/*
 * Wraps Executors' default thread factory, keeping its thread settings but prefixing every name
 * with "JmDNS ", e.g. "JmDNS pool-1-thread-1".
 */
package threading;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class JmDnsThreadFactory implements ThreadFactory {
    public final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

    @Override
    public final Thread newThread(Runnable r) {
        Thread t = defaultFactory.newThread(r);
        t.setName("JmDNS " + t.getName());
        return t;
    }
}
