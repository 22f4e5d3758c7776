/*
 * Stand-in for the ninegame task library (outside code that no registry serves): a task that
 * carries its priority.
 */
package cn.ninegame.library.task.base;

public abstract class PriorityTask implements Runnable {

    protected final int priority;

    public PriorityTask(int priority) {
        this.priority = priority;
    }
}
