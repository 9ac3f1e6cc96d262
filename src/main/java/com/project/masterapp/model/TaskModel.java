/*
 * Bean for one task: its id, its name and whether it is completed. Fields start as null and false
 * until set.
 */
package com.project.masterapp.model;

public class TaskModel {

    private String id;
    private String name;
    private boolean completed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
