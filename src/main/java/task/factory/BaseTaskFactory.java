/*
 * Singleton TaskFactory whose create returns a new BaseTask on every call.
 */
package task.factory;

import task.core.Task;
import task.creation.TaskFactory;
import task.impl.BaseTask;

/**
 * Factory to create [Task]
 */
public final class BaseTaskFactory extends TaskFactory {
    /**
     * The factory holds no state, so one shared instance serves all callers.
     */
    public static final BaseTaskFactory INSTANCE= new BaseTaskFactory();
    @Override
    public final Task create() {
        return new BaseTask();
    }
}
