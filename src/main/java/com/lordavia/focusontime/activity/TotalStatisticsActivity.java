/*
 * Loads every record once in onCreate and sums counts and seconds, both overall and for the
 * records dated today. The four values are then written out, the times through formatTime. The
 * figures are not refreshed while the screen stays open.
 */
package com.lordavia.focusontime.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lordavia.common.act.BaseActivity;
import com.lordavia.focusontime.db.RecordDao;
import com.lordavia.focusontime.db.model.Record;
import com.lordavia.focusontime.db.model.TimeUtils;
import com.lordavia.focusontime.pro.R;

import java.util.Date;

/**
 * Totals over every record: focus periods and focus time, today and in all.
 */
public class TotalStatisticsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_statistics);
        Date now = new Date();
        int todayCount = 0;
        int todaySeconds = 0;
        int totalCount = 0;
        int totalSeconds = 0;
        // Each record counts as one focus period, and its seconds add to the total.
        for (Record record : new RecordDao(this).getRecords()) {
            totalCount++;
            totalSeconds += record.getSeconds();
            Date date = record.getDate();
            // Today means the same year, month and day of month in the default time zone, so a
            // record from 23:59 yesterday does not count.
            if (TimeUtils.getYear(date) == TimeUtils.getYear(now)
                    && TimeUtils.getMonth(date) == TimeUtils.getMonth(now)
                    && TimeUtils.getMonthDay(date) == TimeUtils.getMonthDay(now)) {
                todayCount++;
                todaySeconds += record.getSeconds();
            }
        }
        ((TextView) findViewById(R.id.total_today_count)).setText(String.valueOf(todayCount));
        ((TextView) findViewById(R.id.total_today_time)).setText(formatTime(todaySeconds));
        ((TextView) findViewById(R.id.total_count)).setText(String.valueOf(totalCount));
        ((TextView) findViewById(R.id.total_time)).setText(formatTime(totalSeconds));
    }

    /** Whole hours from an hour on, else minutes: "<" 1 minute for less than one. */
    private String formatTime(int seconds) {
        // Integer division drops the remainder: 5400 seconds give 1 hour, and 7199 still give 1.
        if (seconds >= 3600) {
            return getString(R.string.hour, seconds / 3600);
        } else if (seconds < 60 && seconds != 0) {
            return "<" + getString(R.string.minute, 1);
        }
        // For example, 150 seconds give 2 minutes.
        return getString(R.string.minute, seconds / 60);
    }
}
