/*
 * Singleton TaskFactory whose create returns a new EncodeTask on every call.
 */
package task.factory;

import task.core.Task;
import task.creation.TaskFactory;
import task.impl.EncodeTask;

/**
 * Factory to create [Task]
 */
public final class EncodeTaskFactory extends TaskFactory{
    /**
     * The factory holds no state, so one shared instance serves all callers.
     */
    public static final EncodeTaskFactory INSTANCE = new EncodeTaskFactory();
    @Override
    public final Task create() {
        return new EncodeTask();
    }
}
