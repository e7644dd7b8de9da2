/*
 * Singleton TaskFactory whose create returns a new DecodeTask on every call.
 */
package task.factory;

import task.core.Task;
import task.creation.TaskFactory;
import task.impl.DecodeTask;

/**
 * Factory to create [Task]
 */
public final class DecodeTaskFactory extends TaskFactory{
    /**
     * The factory holds no state, so one shared instance serves all callers.
     */
    public static final DecodeTaskFactory INSTANCE = new DecodeTaskFactory();
    @Override
    public final Task create() {
        return new DecodeTask();
    }
}
