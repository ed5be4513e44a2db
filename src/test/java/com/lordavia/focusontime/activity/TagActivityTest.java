/*
 * Fills in the goal and habit form and reads back what RecordDao saved. Wheel labels open a dialog
 * whose WheelView selection is confirmed, the deadline opens a DatePickerDialog fragment found by
 * its title string, and tag_btn submits. Invalid input shows toasts and saves nothing, while a
 * valid form opens the task list and finishes. The saved-tag counts assume each test starts with
 * an empty database.
 */
package com.lordavia.focusontime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.lordavia.focusontime.countdown.WheelView;
import com.lordavia.focusontime.db.RecordDao;
import com.lordavia.focusontime.db.model.Record;
import com.lordavia.focusontime.db.model.Tag;
import com.lordavia.focusontime.db.model.TimeUtils;
import com.lordavia.focusontime.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {
    private final RecordDao dao = new RecordDao(RuntimeEnvironment.getApplication());
    /**
     * Taken from today, so year + 1 always gives a future deadline and year - 1 a past one.
     */
    private final int year = TimeUtils.getYear(new Date());
    private TagActivity activity;

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(TagActivity.class, intent).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens a wheel's dialog, selects item i and confirms. */
    private void pick(int label, int i) {
        activity.findViewById(label).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(R.id.wheelView)).setSeletion(i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the dialog's dismissal and label update before the test reads the label.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickDeadline(int y, int month, int day) {
        activity.findViewById(R.id.deadline).performClick();
        // Showing a dialog fragment commits asynchronously, so the looper must run before
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(activity.getString(R.string.deadline))).onDayOfMonthSelected(y, month, day);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit() {
        activity.findViewById(R.id.tag_btn).performClick();
    }

    private void assertOpenedList() {
        // Checks both that the list was started and that the form finishes itself instead of
        // staying underneath.
        assertEquals(TaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addsAGoalWithWheelMinutesAndAPickedDeadline() {
        open(null);
        type(R.id.name_edit, "Read");
        type(R.id.tomatoTime, "3");
        pick(R.id.tomato_text, 5);
        pick(R.id.reset_text, 1);
        pickDeadline(year + 1, 0, 15);
        assertEquals("Focus: 30 min", text(R.id.tomato_text));
        assertEquals("Deadline: " + (year + 1) + "-1-15", text(R.id.deadline));
        submit();

        Tag tag = dao.getTag("Read");
        assertEquals(30, tag.getTomatoMinutes());
        assertEquals(10, tag.getRestMinutes());
        assertEquals(3, tag.getClockTimes());
        assertEquals(0, tag.getRepeatType());
        assertEquals(year + 1, TimeUtils.getYear(tag.getDeadline()));
        assertOpenedList();
    }

    @Test
    public void addsAHabitWithItsRepeatPeriodAndRefusesADuplicateName() {
        open(null);
        type(R.id.name_edit, "Walk");
        type(R.id.tomatoTime, "2");
        ((RadioButton) activity.findViewById(R.id.habit)).setChecked(true);
        pick(R.id.weekly, 1);
        assertEquals("Completed every week", text(R.id.weekly));
        submit();
        Tag tag = dao.getTag("Walk");
        assertEquals(2, tag.getRepeatType());
        assertEquals(25, tag.getTomatoMinutes());
        assertEquals(5, tag.getRestMinutes());
        assertNull(tag.getDeadline());

        open(null);
        type(R.id.name_edit, "Walk");
        type(R.id.tomatoTime, "1");
        pickDeadline(year + 1, 5, 1);
        submit();
        assertEquals("A tag of that name exists already", ShadowToast.getTextOfLatestToast());
        assertEquals(1, dao.getTags().size());
    }

    @Test
    public void eachInvalidInputIsToldAndNothingIsSaved() {
        open(null);
        submit();
        assertTrue(ShadowToast.showedToast("The name cannot be empty"));
        assertTrue(ShadowToast.showedToast("The count cannot be empty"));
        assertTrue(ShadowToast.showedToast("Choose a deadline"));

        type(R.id.name_edit, "A");
        type(R.id.tomatoTime, "0");
        pickDeadline(year - 1, 0, 1);
        submit();
        assertTrue(ShadowToast.showedToast("The name takes 2 to 10 characters"));
        assertTrue(ShadowToast.showedToast("The count cannot be zero"));
        assertTrue(ShadowToast.showedToast("The deadline cannot be before today"));

        type(R.id.name_edit, "Walk");
        type(R.id.tomatoTime, "1");
        ((RadioButton) activity.findViewById(R.id.habit)).setChecked(true);
        submit();
        assertTrue(ShadowToast.showedToast("Choose a repeat period"));
        assertEquals(0, dao.getTags().size());
    }

    @Test
    public void editOpensFilledInAndSavesUnderANewNameWithItsRecords() {
        dao.addTag(new Tag("Read", 40, 15, 1, 4));
        dao.insertRecord(new Record("Read", 60));
        open(new Intent().putExtra("ifEdit", true).putExtra("tagName", "Read"));
        assertEquals("Read", text(R.id.name_edit));
        assertEquals("Focus: 40 min", text(R.id.tomato_text));
        assertEquals("Rest: 15 min", text(R.id.reset_text));
        assertEquals("4", text(R.id.tomatoTime));
        assertEquals("Completed every day", text(R.id.weekly));

        type(R.id.name_edit, "Reading");
        submit();
        assertNull(dao.getTag("Read"));
        assertEquals(40, dao.getTag("Reading").getTomatoMinutes());
        assertEquals(1, dao.getTag("Reading").getRepeatType());
        assertEquals(1, dao.getRecords("Reading").size());
        assertOpenedList();
    }

    @Test
    public void backKeyAndNavigationIconOpenTheList() {
        open(null);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertOpenedList();

        open(null);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertOpenedList();
    }
}
