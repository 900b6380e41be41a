package com.talnenia.musically.network.dto;

import java.io.Serializable;

/**
 * A task the user has completed, as the server lists it.
 */
public class UserTaskDTO implements Serializable {
    private int taskId;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
