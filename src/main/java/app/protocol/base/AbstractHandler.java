package app.protocol.base;

import app.protocol.model.Description;
import rpc.WorkTask;
import server.CallbackService;

/**
 * A callback this app hosts for remote services (status, discovery): a WPServer serves its
 * processor under the callback record the registrar creates.
 */
public abstract class AbstractHandler extends CallbackService {
    public final Description description = new Description();

    public abstract WorkTask createProcessor();

    /** The object local callers get instead of a connection. */
    public abstract Object getSelf();

    @Override
    public WorkTask getWorkTask() {
        // Each call builds a fresh processor through createProcessor.
        return createProcessor();
    }

    @Override
    public Description getDescription() {
        return description;
    }

    @Override
    public Object createCacheHandle() {
        // The cache handle is the getSelf object, so in-process callers use it directly.
        return getSelf();
    }
}
