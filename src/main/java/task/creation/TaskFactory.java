package task.creation;

import task.core.Task;

/**
 * Makes a new task on each create() call.
 */
public abstract class TaskFactory {
    /**
     * Subclasses decide which Task type each call makes.
     */
    public abstract Task create();
}
