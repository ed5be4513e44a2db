/*
 * Checks the task list screen against tags saved through RecordDao, each given one record dated
 * now and one dated forty days earlier. Each test exercises one part from a freshly set up
 * activity: the rows and their start control, the detail dialog with its edit and delete actions,
 * the statistics and settings screens, the exit dialog on back, or the ad banner. Screens that get
 * opened are checked through the next intent Robolectric recorded.
 */
package com.lordavia.focusontime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavia.common.act.SettingActivity;
import com.lordavia.focusontime.db.RecordDao;
import com.lordavia.focusontime.db.model.Record;
import com.lordavia.focusontime.db.model.Tag;
import com.lordavia.focusontime.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {
    /**
     * One day in milliseconds; the L on 24 keeps the product in long arithmetic.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private final RecordDao dao = new RecordDao(RuntimeEnvironment.getApplication());
    private final Date today = new Date();
    /**
     * Forty days back lies outside the current day, week and month, so only a goal counts the old
     * record.
     */
    private final Date longAgo = new Date(today.getTime() - 40 * DAY);

    private void addTag(String name, int repeatType, int todaySeconds, int oldSeconds) {
        // Repeat type 0 builds a goal whose deadline is today, and any other type uses the
        // repeat-type constructor; both get 25 focus minutes, 5 rest and 4 periods.
        dao.addTag(repeatType == 0 ? new Tag(name, 25, 5, today, 4) : new Tag(name, 25, 5, repeatType, 4));
        dao.insertRecord(new Record(name, todaySeconds, today));
        dao.insertRecord(new Record(name, oldSeconds, longAgo));
    }

    private ActivityController<TaskActivity> start() {
        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class).setup();
        // Lets work posted while the list is built run before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(Object holder, int id) {
        // Accepts a Dialog or a View, so one helper serves rows, dialogs and decor views.
        View v = holder instanceof Dialog ? ((Dialog) holder).findViewById(id) : ((View) holder).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsShowCountInTheirCycleAndTotalMinutes() {
        addTag("Goal", 0, 600, 3000);
        addTag("Daily", 1, 600, 3000);
        addTag("Weekly", 2, 600, 3000);
        addTag("Monthly", 3, 600, 3000);
        ListView list = start().get().findViewById(R.id.show_task_list);

        assertEquals(4, list.getAdapter().getCount());
        String[] counts = {"2", "1", "1", "1"};
        for (int i = 0; i < 4; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(counts[i], text(row, R.id.task_count));
            assertEquals("60 min", text(row, R.id.task_time));
        }
        // WRAP_CONTENT and MATCH_PARENT are negative, so a positive height means the screen gave
        // the list an explicit pixel height.
        assertTrue(list.getLayoutParams().height > 0);
    }

    @Test
    public void startControlOpensTheFocusScreenForItsTag() {
        addTag("Read", 1, 60, 60);
        TaskActivity activity = start().get();
        ListView list = activity.findViewById(R.id.show_task_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.task_start).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Read", intent.getStringExtra("tag"));
    }

    @Test
    public void detailDialogShowsTodayAndAllTimeCountsTimesAndPercentages() {
        SystemClock.setCurrentTimeMillis(today.getTime()); // the android clock that the dialog's "today" reads
        addTag("Read", 0, 30, 3600);
        TaskActivity activity = start().get();
        shadowOf((ListView) activity.findViewById(R.id.show_task_list)).performItemClick(0);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("Read", text(dialog, R.id.dialog_title));
        assertEquals("1", text(dialog, R.id.today_count));
        assertEquals("<1 min", text(dialog, R.id.today_time));
        assertEquals("2.0%", text(dialog, R.id.today_percent));
        assertEquals("2", text(dialog, R.id.tag_count));
        assertEquals("1 h", text(dialog, R.id.tag_time));
        assertEquals("121.0%", text(dialog, R.id.tag_percent));
    }

    @Test
    public void deleteAfterConfirmingRemovesTheTagAndRebuildsTheList() {
        addTag("Read", 1, 60, 60);
        addTag("Walk", 1, 60, 60);
        ActivityController<TaskActivity> controller = start();
        TaskActivity activity = controller.get();
        shadowOf((ListView) activity.findViewById(R.id.show_task_list)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(dao.getTag("Read"));
        assertEquals(0, dao.getRecords("Read").size());
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(TaskActivity.class.getName(), again.getComponent().getClassName());
        controller.newIntent(again);
        ListView list = activity.findViewById(R.id.show_task_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Walk", text(list.getAdapter().getView(0, null, list), R.id.task_name));
    }

    @Test
    public void editOpensTheFormForTheTag() {
        addTag("Read", 1, 60, 60);
        TaskActivity activity = start().get();
        shadowOf((ListView) activity.findViewById(R.id.show_task_list)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TagActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("ifEdit", false));
        assertEquals("Read", intent.getStringExtra("tagName"));
    }

    @Test
    public void statisticsAndSettingScreensOpenAndShowTheirData() {
        addTag("Read", 1, 90, 7200);
        TaskActivity activity = start().get();
        activity.findViewById(R.id.total_detail).performClick();
        assertEquals(TotalStatisticsActivity.class.getName(), next(activity));
        activity.findViewById(R.id.setting).performClick();
        assertEquals(SettingActivity.class.getName(), next(activity));

        Activity totals = Robolectric.buildActivity(TotalStatisticsActivity.class).setup().get();
        assertEquals("1", text(totals.getWindow().getDecorView(), R.id.total_today_count));
        assertEquals("1 min", text(totals.getWindow().getDecorView(), R.id.total_today_time));
        assertEquals("2", text(totals.getWindow().getDecorView(), R.id.total_count));
        assertEquals("2 h", text(totals.getWindow().getDecorView(), R.id.total_time));
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Version 1.0", text(settings.getWindow().getDecorView(), R.id.setting_version));
    }

    @Test
    public void backOpensTheExitDialogWhoseCancelStaysAndExitFinishes() {
        TaskActivity activity = start().get();
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment exit = (DialogFragment) activity.getFragmentManager().findFragmentByTag("BottomExitDialogFragment");
            ((AlertDialog) exit.getDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, activity.isFinishing());
        }
    }

    @Test
    public void bannerShowsUnlessRemovalIsBoughtOrANoAdPeriodRuns() {
        assertEquals(View.VISIBLE, start().get().findViewById(R.id.lvAds).getVisibility());
        assertEquals(View.GONE, start().get().findViewById(R.id.action_ad).getVisibility());
        ActivityController<TaskActivity> controller = start();
        controller.newIntent(new Intent());
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.lvAds)).getChildCount());

        prefs().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() + DAY).commit();
        assertEquals(View.GONE, start().get().findViewById(R.id.lvAds).getVisibility());
        prefs().putLong("KEY_NO_AD_EXPIRE", System.currentTimeMillis() - DAY).putBoolean("KEY_IS_BUY_REMOVE_AD", true).commit();
        assertEquals(View.GONE, start().get().findViewById(R.id.lvAds).getVisibility());
    }

    private static android.content.SharedPreferences.Editor prefs() {
        // Mode 0 is MODE_PRIVATE, and "PRE_DEFAULT" has to be the file the app reads these keys
        // from for the banner checks to hold.
        return RuntimeEnvironment.getApplication().getSharedPreferences("PRE_DEFAULT", 0).edit();
    }
}
