/*
 * Carries one task-list row's display values to TaskAdapter, which reads the name, description,
 * colour, count and minutes. Because it is Serializable, it can travel in an Intent or Bundle
 * extra, and the fixed serialVersionUID keeps the serialized form's version the same across
 * compatible changes.
 */
package com.lordavia.focusontime.db.model;

import java.io.Serializable;

/** One row of the task list: a tag with its totals. */
public class TaskItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int minutes;
    private int color;
    private int goal;
    private String description;
    private int cycle;
    private int count;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The tag's total focus time in minutes. */
    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    /**
     * TaskAdapter uses this as a drawable resource id, not as a colour value.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    /**
     * Shown as text in the row's count field.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
