/*
 * Holds one row of RecordDao's tag table. The habit constructor stores a repeat type and leaves
 * deadline null; the goal constructor delegates with repeat type 0 and then sets the deadline,
 * which is how a goal is told apart. id stays 0 until RecordDao reads the row back and calls
 * setId.
 */
package com.lordavia.focusontime.db.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A task: focus (tomato) and rest minutes, the number of focus periods, and either a deadline
 * (a goal, repeat type 0) or a repeat period (a habit: 1 daily, 2 weekly, 3 monthly).
 */
public class Tag {
    private int id;
    private String name;
    private int tomatoMinutes;
    private int restMinutes;
    private int repeatType;
    private Date deadline;
    private int clockTimes;

    /** A habit, repeated every day, week or month. */
    public Tag(String name, int tomatoMinutes, int restMinutes, int repeatType, int clockTimes) {
        this.name = name;
        this.tomatoMinutes = tomatoMinutes;
        this.restMinutes = restMinutes;
        this.repeatType = repeatType;
        this.clockTimes = clockTimes;
    }

    /** A goal with a deadline. */
    public Tag(String name, int tomatoMinutes, int restMinutes, Date deadline, int clockTimes) {
        // Repeat type 0 marks a goal; the deadline is set after the delegated constructor returns.
        this(name, tomatoMinutes, restMinutes, 0, clockTimes);
        this.deadline = deadline;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getTomatoMinutes() {
        return tomatoMinutes;
    }

    public int getRestMinutes() {
        return restMinutes;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public Date getDeadline() {
        return deadline;
    }

    public int getClockTimes() {
        return clockTimes;
    }

    /** The deadline as text, or null for a habit. */
    public String getDescription() {
        // A new formatter is made on each call, so no formatter instance is shared between calls.
        // It uses the default time zone, so the day shown is the local day, zero-padded as
        // year-month-day.
        return deadline == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(deadline);
    }
}
