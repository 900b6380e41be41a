package com.talnenia.musically.tasks;

/**
 * The tasks a user can complete to unlock a feature; the server knows each by its task id.
 */
public enum UserTaskEnum {
    Cello(1);

    private final int taskId;

    UserTaskEnum(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }
}
