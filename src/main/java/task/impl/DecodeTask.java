/*
 * An empty Task implementation with no fields or methods of its own.
 */
package task.impl;

import task.core.Task;

public class DecodeTask implements Task {
}
