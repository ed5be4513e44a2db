/*
 * Wraps a SQLite database with a tag table and a record table. Every public method opens the
 * database through db(), which creates the Helper on first use, and closes it again in a finally
 * block, so no connection stays open between calls. Records refer to tags by name only, and
 * updateTag and deleteTag change both tables inside one transaction. Queries turn rows into Tag
 * and Record objects: a null deadline makes a habit, and a stored deadline makes a goal.
 */
package com.lordavia.focusontime.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lordavia.focusontime.db.model.Record;
import com.lordavia.focusontime.db.model.Tag;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The store of tags and their focus records. A tag's records are kept by the tag's name: they
 * follow a rename and go with a deleted tag.
 */
public class RecordDao {
    private static final String DB_NAME = "focus.db";
    private static final int DB_VERSION = 1;

    private final Context context;
    /**
     * Created once per RecordDao and kept. close() after each call leaves it reusable, and the
     * next getWritableDatabase reopens the file.
     */
    private Helper helper;

    /** Only keeps the context: the database is opened by each call, and closed when it is done. */
    public RecordDao(Context context) {
        this.context = context;
    }

    /** The tag of that name, or null when there is none. */
    public Tag getTag(String name) {
        // name is UNIQUE in the table, so at most one row matches.
        List<Tag> tags = queryTags("name = ?", new String[]{name});
        return tags.isEmpty() ? null : tags.get(0);
    }

    /** Every tag, in the order they were added. */
    public List<Tag> getTags() {
        return queryTags(null, null);
    }

    public void addTag(Tag tag) {
        try {
            // Because name is UNIQUE, inserting a name already stored adds no row. The tag's id is
            // not written; the database assigns it.
            db().insert("tag", null, tagValues(tag));
        } finally {
            helper.close();
        }
    }

    /** Replaces the tag named oldName; its records move to the new name. */
    public void updateTag(String oldName, Tag tag) {
        SQLiteDatabase db = db();
        // Both updates commit together or not at all.
        db.beginTransaction();
        try {
            // Renaming to a name another tag already has breaks the UNIQUE constraint. The
            // exception comes before setTransactionSuccessful, so endTransaction rolls both tables
            // back and the exception reaches the caller.
            db.update("tag", tagValues(tag), "name = ?", new String[]{oldName});
            ContentValues moved = new ContentValues();
            moved.put("tag_name", tag.getName());
            // Moves every record stored under the old name, so a renamed tag keeps its focus time.
            db.update("record", moved, "tag_name = ?", new String[]{oldName});
            // Without this call, endTransaction would discard both updates.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    /** Deletes the tag and its records. */
    public void deleteTag(String name) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Records go with their tag in the same transaction, so no record is left under a name
            // that no tag has.
            db.delete("record", "tag_name = ?", new String[]{name});
            db.delete("tag", "name = ?", new String[]{name});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            helper.close();
        }
    }

    public void insertRecord(Record record) {
        ContentValues values = new ContentValues();
        values.put("tag_name", record.getTagName());
        values.put("seconds", record.getSeconds());
        // Stored as epoch milliseconds; queryRecords turns the value back into a Date.
        values.put("date", record.getDate().getTime());
        try {
            db().insert("record", null, values);
        } finally {
            helper.close();
        }
    }

    public List<Record> getRecords() {
        return queryRecords(null, null);
    }

    public List<Record> getRecords(String tagName) {
        return queryRecords("tag_name = ?", new String[]{tagName});
    }

    private List<Tag> queryTags(String selection, String[] args) {
        List<Tag> tags = new ArrayList<>();
        // Ordered by the autoincrement id, which is insertion order.
        Cursor c = db().query("tag", null, selection, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndexOrThrow("name"));
                int tomato = c.getInt(c.getColumnIndexOrThrow("tomato_minutes"));
                int rest = c.getInt(c.getColumnIndexOrThrow("rest_minutes"));
                int clockTimes = c.getInt(c.getColumnIndexOrThrow("clock_times"));
                int deadline = c.getColumnIndexOrThrow("deadline");
                // A NULL deadline means a habit with the stored repeat_type; otherwise the row is
                // a goal, which its constructor gives repeat type 0.
                Tag tag = c.isNull(deadline)
                        ? new Tag(name, tomato, rest, c.getInt(c.getColumnIndexOrThrow("repeat_type")), clockTimes)
                        : new Tag(name, tomato, rest, new Date(c.getLong(deadline)), clockTimes);
                tag.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                tags.add(tag);
            }
        } finally {
            // The cursor is closed before the connection it reads from.
            c.close();
            helper.close();
        }
        return tags;
    }

    private List<Record> queryRecords(String selection, String[] args) {
        List<Record> records = new ArrayList<>();
        // Records come back in the order they were inserted.
        Cursor c = db().query("record", null, selection, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                records.add(new Record(c.getString(c.getColumnIndexOrThrow("tag_name")),
                        c.getInt(c.getColumnIndexOrThrow("seconds")),
                        new Date(c.getLong(c.getColumnIndexOrThrow("date")))));
            }
        } finally {
            c.close();
            helper.close();
        }
        return records;
    }

    private static ContentValues tagValues(Tag tag) {
        ContentValues values = new ContentValues();
        values.put("name", tag.getName());
        values.put("tomato_minutes", tag.getTomatoMinutes());
        values.put("rest_minutes", tag.getRestMinutes());
        values.put("repeat_type", tag.getRepeatType());
        // A habit stores NULL here, which is how queryTags tells the two kinds apart.
        values.put("deadline", tag.getDeadline() == null ? null : tag.getDeadline().getTime());
        values.put("clock_times", tag.getClockTimes());
        return values;
    }

    /**
     * Every caller must close helper once done. The first getWritableDatabase creates the file
     * and, through onCreate, both tables.
     */
    private SQLiteDatabase db() {
        if (helper == null) {
            helper = new Helper(context);
        }
        return helper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE tag (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE,"
                    + " tomato_minutes INTEGER, rest_minutes INTEGER, repeat_type INTEGER,"
                    + " deadline INTEGER, clock_times INTEGER)");
            db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, tag_name TEXT,"
                    + " seconds INTEGER, date INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // This runs when DB_VERSION rises: both tables are dropped and recreated empty, so
            // stored tags and records are lost.
            db.execSQL("DROP TABLE IF EXISTS record");
            db.execSQL("DROP TABLE IF EXISTS tag");
            onCreate(db);
        }
    }
}
