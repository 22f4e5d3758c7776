/*
 * Stand-in for the ninegame task library (outside code that no registry serves): task priorities.
 */
package cn.ninegame.library.task.base;

public final class TaskPriority {

    public static final int NORMAL = 5;

    private TaskPriority() {
    }
}
