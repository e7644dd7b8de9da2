package task.core;

/**
 * A unit of work made by a task.creation.TaskFactory.
 */
public interface Task {
}
