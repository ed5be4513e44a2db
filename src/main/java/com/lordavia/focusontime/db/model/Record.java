/*
 * An immutable value for one focus period: tag name, seconds and end time, written by
 * RecordDao.insertRecord and read back by its queries.
 */
package com.lordavia.focusontime.db.model;

import java.util.Date;

/** One focus period of a tag: the seconds focused, and when. */
public class Record {
    private final String tagName;
    private final int seconds;
    private final Date date;

    /** A period that ends now. */
    public Record(String tagName, int seconds) {
        // The date is taken at construction, so build the record when the period ends.
        this(tagName, seconds, new Date());
    }

    public Record(String tagName, int seconds, Date date) {
        this.tagName = tagName;
        this.seconds = seconds;
        this.date = date;
    }

    public String getTagName() {
        return tagName;
    }

    public int getSeconds() {
        return seconds;
    }

    public Date getDate() {
        return date;
    }
}
