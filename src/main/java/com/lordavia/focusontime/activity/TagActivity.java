/*
 * Creates or edits a focus tag: its name, clock count, tomato and rest minutes, and either a
 * deadline (object mode) or a repeat period (habit mode). onCreate binds the views and the type
 * radio group, then either loadTag fills the fields from RecordDao or setupAddMode sets default
 * labels; each installs its own submit listener. After that, onCreate fills in defaults for any
 * minutes or repeat type still zero and wires the picker dialogs. The dialogs write the shared
 * fields tomatoMinutes, restMinutes, repeatType and deadlineDate along with their label text.
 * Submit calls validateInput, which sets inputValid, and then saves a Tag and returns to
 * TaskActivity.
 */
package com.lordavia.focusontime.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.lordavia.ads.core.AdBanner;
import com.lordavia.ads.core.AdConfig;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.ads.AdManager;
import com.lordavia.focusontime.db.model.Tag;
import com.lordavia.focusontime.db.model.TimeUtils;
import com.lordavia.focusontime.db.RecordDao;
import com.lordavia.focusontime.countdown.WheelView;
import com.lordavia.focusontime.pro.R;
import org.activity.helper.ActivityHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Mode and field values live in instance fields shared by the dialogs and the submit listeners;
 * toolbar navigation, home, back and a successful save each start TaskActivity and finish this
 * screen.
 */
public class TagActivity extends BaseActivity {

    private static final String TAG = TagActivity.class.getSimpleName();
    /**
     * Tomato choices in minutes, 5 to 60 in steps of 5; the wheel shows these strings, but the
     * listener computes minutes from the reported index, not from the item text.
     */
    private static final String[] TOMATO_OPTIONS = {"5", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55", "60"};
    /**
     * Rest choices from 5 to 20 in steps of 5, handled by the same index formula as the tomato
     * list.
     */
    private static final String[] REST_OPTIONS = {"5", "10", "15", "20"};

    private TextView restText;
    private Toolbar toolbar;
    private Button submitButton;
    private TextView titleText;
    private EditText nameEdit;
    private EditText tomatoTimeEdit;
    private TextView repeatText;
    /**
     * Repeat period code mapped by the label switches as 1 daily, 2 weekly, 3 monthly; 0 means
     * unset, and onCreate replaces it with 1.
     */
    private int repeatType;
    private TextView tomatoText;
    private LinearLayout deadlineLayout;
    private LinearLayout habitLayout;
    private TextView deadlineText;
    private int clockTimes;
    /**
     * Set only by loadTag or by the date picker callback; validateInput reads it only when
     * deadlineText is non-empty, and that text is filled only at the moments this field is set.
     */
    private Date deadlineDate;
    private LinearLayout adContainer;
    private AdBanner adView;
    private boolean darkTheme;

    /**
     * Result of the last validateInput call; both submit listeners call validateInput immediately
     * before reading it.
     */
    private boolean inputValid = false;
    private String deadlineLabel;
    private String countLabel;
    private String tomatoLabel;
    private String restLabel;
    private String weeklyLabel;
    private String tagName;
    /**
     * Created at field initialisation with the activity as its context, before onCreate runs.
     */
    private final RecordDao tagStore = new RecordDao(this);
    //Minutes chosen in the tomato and rest dialogs
    private int tomatoMinutes;
    private int restMinutes;
    //The habit is true and the object is false
    private boolean habitMode;
    /**
     * Its checked button sets habitMode through the listener attached in onCreate.
     */
    private RadioGroup typeRadioGroup;

    //Load a tag for editing
    private void loadTag(final String oldName) {
        // The stored tag is read once; its values seed the shared fields, so the zero-only
        // defaults applied later in onCreate keep them.
        final Tag tag = tagStore.getTag(oldName);
        nameEdit.setText(oldName);
        int restMin = tag.getRestMinutes();
        int habit = tag.getRepeatType();
        // Any non-zero repeat type marks a habit tag; this check fires the radio listener attached
        // earlier in onCreate, which sets habitMode, swaps the visible layout and clears
        // deadlineText.
        if (habit != 0) {
            typeRadioGroup.check(R.id.habit);
        }
        // Zero or null means unset and stores the default label; a set deadline stores its own
        // label, which is the date picker's tag. onCreate later fills in the picker defaults.
        if (restMin == 0) {
            restLabel = getResources().getString(R.string.rest);
        } else {
            restMinutes = restMin;
            restText.setText(getResources().getString(R.string.rested) + String.format("%s", restMinutes) + getResources().getString(R.string.myminute));
        }
        int time = tag.getTomatoMinutes();
        if (time == 0) {
            tomatoLabel = getResources().getString(R.string.tomatoClock);
        } else {
            tomatoMinutes = time;
            tomatoText.setText(getResources().getString(R.string.tomatoselect) + String.format("%s", tomatoMinutes) + getResources().getString(R.string.myminute));
        }
        Date dline_date = tag.getDeadline();
        if (dline_date == null) {
            deadlineLabel = getResources().getString(R.string.deadline);
        } else {
            deadlineDate = dline_date;
            // Calendar months are zero-based, so one is added for display, matching the format
            // written by the date picker callback.
            deadlineLabel = String.format(getResources().getString(R.string.deadlineas),
                    TimeUtils.getYear(dline_date),
                    TimeUtils.getMonth(dline_date) + 1,
                    TimeUtils.getMonthDay(dline_date));
            deadlineText.setText(deadlineLabel);
        }
        //Clock times
        final int clockTimes_pre = tag.getClockTimes();
        clockTimes = clockTimes_pre;
        // The edit box is prefilled with the stored count as text, e.g. 4 becomes "4"; the final
        // copy lets the submit listener fall back to it.
        tomatoTimeEdit.setText(clockTimes_pre + "");
        tomatoTimeEdit.setHint(getResources().getString(R.string.clocktimes));

        // Repeat type
        int rep_weekly = tag.getRepeatType();
        if (rep_weekly == 0) {
            weeklyLabel = getResources().getString(R.string.weekly);
        } else {
            repeatType = rep_weekly;
            // Codes outside 1 to 3 leave repeatText as it was.
            switch (repeatType) {
                case 1:
                    repeatText.setText(getResources().getString(R.string.completedeveryday));
                    break;
                case 2:
                    repeatText.setText(getResources().getString(R.string.weeklyCompletion));
                    break;
                case 3:
                    repeatText.setText(getResources().getString(R.string.monthlyCompletion));
                    break;
            }
        }

        // The button switches to edit wording; its listener captures oldName, so the update
        // targets the stored row even when the name is changed.
        submitButton.setText(R.string.edit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String tag_new_name = nameEdit.getText().toString();
                    String text = tomatoTimeEdit.getText().toString();
                    // A blank edit box falls back to the loaded count; any other text goes through
                    // Integer.parseInt.
                    int time = text.equals("") ? clockTimes_pre : Integer.parseInt(text);
                    // Must run before inputValid is read; it also refreshes clockTimes and
                    // tagName.
                    validateInput();
                    if (inputValid) {
                        // Habit tags are built with repeatType and object tags with deadlineDate,
                        // so a deadline picked before switching to habit mode is not stored.
                        if(habitMode)
                            tagStore.updateTag(oldName, new Tag(tag_new_name, tomatoMinutes, restMinutes, repeatType, time));
                        else
                            tagStore.updateTag(oldName, new Tag(tag_new_name, tomatoMinutes, restMinutes, deadlineDate, time));

                        // Returning through a new intent plus finish keeps this screen off the
                        // back stack.
                        Intent i = new Intent(TagActivity.this, TaskActivity.class);
                        startActivity(i);
                        finish();
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //Add a row
    private void setupAddMode() {
        //Default labels when adding
        deadlineLabel = getResources().getString(R.string.deadline);
        tomatoLabel = getResources().getString(R.string.tomatoClock);
        restLabel = getResources().getString(R.string.rest);
        countLabel = getResources().getString(R.string.num);
        weeklyLabel = getResources().getString(R.string.weekly);

        //When adding, the button edit becomes an add button
        submitButton.setText(R.string.add);
        //Saves a new tag
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    validateInput();
                    // The name is read as raw text, so surrounding spaces are kept in the saved
                    // name even though validateInput checked the trimmed value.
                    String tag_name = nameEdit.getText().toString();

                    if (inputValid) {
                        //Check if you add the same tag
                        if (tagStore.getTag(tag_name) != null) {
                            //It already exists.
                            Toast.makeText(getApplicationContext(), R.string.alreadyExists, Toast.LENGTH_SHORT).show();
                            // A duplicate name ends here with a toast, and the screen stays open.
                            return;
                        } else {
                            // Object tags are saved with deadlineDate and habit tags with
                            // repeatType; clockTimes was refreshed by validateInput just above.
                            if(habitMode)
                                tagStore.addTag(new Tag(tag_name, tomatoMinutes, restMinutes, repeatType, clockTimes));
                            else
                                tagStore.addTag(new Tag(tag_name, tomatoMinutes, restMinutes, deadlineDate, clockTimes));
                            Intent i = new Intent(TagActivity.this, TaskActivity.class);
                            startActivity(i);
                            finish();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Validation of user input */
    private void validateInput() throws ParseException {
        // Starts valid, and every check can only clear the flag; no check returns early, so one
        // tap can show several toasts.
        inputValid = true;
        tagName = nameEdit.getText().toString();
        //Determine if it is empty
        if (tagName.trim().equals("") & inputValid) {
            // The & operand is always true here because the flag was just set, so only the
            // blank-name test decides.
            Toast.makeText(getApplicationContext(), R.string.cannotBeEmpty, Toast.LENGTH_SHORT).show();
            inputValid = false;
            nameEdit.requestFocus();
        }
        //Controlling the length of your tag name
        else if (tagName.trim().length() > 10 || tagName.trim().length() < 2) {
            // Lengths are measured after trimming: "ab" (2) and ten characters pass, while "a" or
            // eleven characters fail.
            Toast.makeText(getApplicationContext(), R.string.length, Toast.LENGTH_SHORT).show();
            inputValid = false;
            nameEdit.requestFocus();
        }
        // The clock count is checked whatever the result of the name checks.
        String text = tomatoTimeEdit.getText().toString();
        //Clock times must be neither empty nor zero
        if (text.trim().equals("")) {
            Toast.makeText(getApplicationContext(), R.string.BeEmpty, Toast.LENGTH_SHORT).show();
            inputValid = false;
        } else if (text.trim().equals("0")) {
            // Only the exact text "0" is rejected here; blank text is caught by the branch above.
            Toast.makeText(getApplicationContext(), R.string.BeZero, Toast.LENGTH_SHORT).show();
            inputValid = false;
        } else {
            // The count is stored only when both text checks pass.
            clockTimes = Integer.parseInt(tomatoTimeEdit.getText().toString());
        }

        // Non-empty deadline text means a date was picked or loaded; switching to habit mode
        // clears this text, so this branch is reached in object mode unless a habit tag was loaded
        // with a stored deadline.
        if (!((String) deadlineText.getText()).equals("")) {
            //Deadline must not be before today
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c = Calendar.getInstance();
            c.setTime(deadlineDate);
            // Moving the deadline one day forward and cutting it to midnight with the yyyy-MM-dd
            // round-trip sets the limit at the start of the following day, so a deadline of today
            // is rejected only once TimeUtils.getCurrentDate() is after the next midnight.
            c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
            Date d = sdf.parse(sdf.format(c.getTime()));
            if (TimeUtils.getCurrentDate().after(d)) {
                Toast.makeText(getApplicationContext(), R.string.notUntilToday, Toast.LENGTH_SHORT).show();
                inputValid = false;
            }
        } else {
            // An empty deadline is accepted only in habit mode.
            if(!habitMode) {
                Toast.makeText(getApplicationContext(), R.string.deadlineisnotempty, Toast.LENGTH_SHORT).show();
                inputValid = false;
            }
        }

        // Habit mode needs a repeat label; object mode clears repeatText on each switch, so the
        // check is limited to habit mode.
        if (((String) repeatText.getText()).equals("")&&habitMode) {
            Toast.makeText(getApplicationContext(), R.string.tomatoBeEmpty, Toast.LENGTH_SHORT).show();
            inputValid = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_tag);
        new ActivityHelper(this).init();
        adContainer = (LinearLayout) findViewById(R.id.lvAds);
        AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;
        // For the special channel, the banner width and height come from dimension resources
        // instead of the default banner size.
        if (MyApp.isSpecialChannel()) {//Banner size from the dimension resources
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        adView = AdManager.getInstance().createBanner(this, adSize, "ca-app-pub-0000000000000000/0000000000");
        // When no banner is created, the container keeps its layout visibility and the lifecycle
        // methods skip every ad call.
        if (adView != null) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView);
            adView.loadAd();
        }
        //Alter the topbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleText = (TextView) findViewById(R.id.tagTitle);
        //The title text is shown in a separate TextView
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The navigation icon goes to the task list, the same as back and home.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(TagActivity.this, TaskActivity.class);
                startActivity(i);
                finish();
            }
        });

        //Initialize the view.
        tomatoText = (TextView) findViewById(R.id.tomato_text);
        restText = (TextView) findViewById(R.id.reset_text);
        submitButton = (Button) findViewById(R.id.tag_btn);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        deadlineLayout = (LinearLayout) findViewById(R.id.deadLinear);
        habitLayout = (LinearLayout) findViewById(R.id.habitLinear);
        deadlineText = (TextView) findViewById(R.id.deadline);
        tomatoTimeEdit = (EditText) findViewById(R.id.tomatoTime);
        repeatText = (TextView) findViewById(R.id.weekly);
        typeRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // Object mode is checked before the listener is attached, so no callback fires and
        // habitMode keeps its default false to match.
        typeRadioGroup.check(R.id.object);
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching modes clears the text of the hidden choice; validateInput uses that
                // text to tell whether a deadline or a repeat period was set.
                switch (checkedId) {
                    case R.id.object:
                        habitMode = false;
                        deadlineLayout.setVisibility(View.VISIBLE);
                        habitLayout.setVisibility(View.GONE);
                        repeatText.setText("");
                        break;
                    case R.id.habit:
                        habitMode=true;
                        deadlineLayout.setVisibility(View.GONE);
                        habitLayout.setVisibility(View.VISIBLE);
                        deadlineText.setText("");
                        break;
                }
            }
        });

        //Edit an existing tag or add a new one
        Bundle b = getIntent().getExtras();
        // Missing extras and ifEdit false both open add mode.
        if (b != null) {
            // Bundle.getBoolean returns primitive false for a missing key, and autoboxing means
            // ifEdit is never null.
            Boolean ifEdit = b.getBoolean("ifEdit");
            //If you come here because of the modification operation
            if (ifEdit != null && ifEdit) {
                String tag = b.getString("tagName");
                titleText.setText(R.string.edittag);
                // loadTag runs after the radio listener is attached, so a habit tag switches the
                // layout.
                loadTag(tag);
            } else {
                titleText.setText(R.string.addtag);
                setupAddMode();
            }
        } else {
            titleText.setText(R.string.addtag);
            setupAddMode();
        }

        //Repeat period picker
        if (repeatType == 0) {
            // The defaults run after loadTag or setupAddMode, so stored values are kept; only zero
            // values become 1 (daily), 25 tomato minutes or 5 rest minutes.
            repeatType = 1;
        }
        repeatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index the wheel reports is stored directly as repeatType, and the OK handler
                // maps 1, 2 and 3 to labels.
                String[] weekly = new String[]{getResources().getString(R.string.today), getResources().getString(R.string.week), getResources().getString(R.string.month)};
                LayoutInflater inflater = LayoutInflater.from(TagActivity.this);
                final View timepickerview = inflater.inflate(R.layout.wheelview, null);
                WheelView wv = (WheelView) timepickerview.findViewById(R.id.wheelView);
                wv.setOffset(1);
                wv.setItems(Arrays.asList(weekly));
                wv.setSeletion(0);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        super.onSelected(selectedIndex, item);
                        // This is overwritten on every scroll, so dismissing the dialog without OK
                        // still leaves the last scrolled value in repeatType while the label stays
                        // unchanged.
                        repeatType = selectedIndex;
                    }
                });
                new AlertDialog.Builder(TagActivity.this)
                        .setTitle(R.string.weekly)
                        .setView(timepickerview)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Values outside 1 to 3 leave the label as it was.
                                switch (repeatType) {
                                    case 1:
                                        repeatText.setText(getResources().getString(R.string.completedeveryday));
                                        break;
                                    case 2:
                                        repeatText.setText(getResources().getString(R.string.completedweekly));
                                        break;
                                    case 3:
                                        repeatText.setText(getResources().getString(R.string.completedeverymonth));
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });

        //Tomato duration picker
        if (tomatoMinutes == 0) {
            tomatoMinutes = 25;
        }
        tomatoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(TagActivity.this);
                final View timepickerview = inflater.inflate(R.layout.wheelview, null);
                WheelView wv = (WheelView) timepickerview.findViewById(R.id.wheelView);
                wv.setOffset(2);
                wv.setItems(Arrays.asList(TOMATO_OPTIONS));
                wv.setSeletion(4);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // Minutes are computed from the reported index as (index - 1) * 5; for
                        // example, index 6 gives 25, and the item string is ignored.
                        tomatoMinutes = (selectedIndex - 1) * 5;
                    }
                });
                new AlertDialog.Builder(TagActivity.this)
                        .setTitle(R.string.tomatoClock)
                        .setView(timepickerview)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The label changes only on OK, but tomatoMinutes already holds
                                // the last scrolled value.
                                tomatoText.setText(getResources().getString(R.string.tomatoselect) + String.format("%s", tomatoMinutes) + getResources().getString(R.string.myminute));
                            }
                        })
                        .show();
            }
        });

        //Rest duration picker
        if (restMinutes == 0) {
            restMinutes = 5;
        }
        restText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LayoutInflater inflater = LayoutInflater.from(TagActivity.this);
                final View timepickerview = inflater.inflate(R.layout.wheelview, null);
                WheelView wv = (WheelView) timepickerview.findViewById(R.id.wheelView);
                wv.setOffset(2);
                wv.setItems(Arrays.asList(REST_OPTIONS));
                wv.setSeletion(0);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        // Uses the same formula as the tomato wheel; for example, index 2 gives 5
                        // minutes.
                        restMinutes = (selectedIndex - 1) * 5;
                    }
                });
                new AlertDialog.Builder(TagActivity.this)
                        .setTitle(R.string.rest)
                        .setView(timepickerview)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                restText.setText(getResources().getString(R.string.rested) + String.format("%s", restMinutes) + getResources().getString(R.string.myminute));
                            }
                        })
                        .show();
            }
        });

        //Deadline date picker
        final Calendar calendar = Calendar.getInstance();
        // The picker is built once and starts at today's date; each pick replaces deadlineDate and
        // writes the same label format that loadTag uses.
        final DatePickerDialog datePicker = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                        Calendar calendar = Calendar.getInstance();
                        // Calendar.set keeps the current time of day, so deadlineDate carries the
                        // hour of picking; the midnight truncation in validateInput makes that
                        // irrelevant to the check.
                        calendar.set(year, month, day);
                        deadlineDate = calendar.getTime();
                        deadlineText.setText(String.format(getResources().getString(R.string.deadlineas), year, month + 1, day));
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), darkTheme
        );
        deadlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.setVibrate(darkTheme);
                // Selectable years run from the current year to ten years ahead.
                datePicker.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 10);
                datePicker.setCloseOnSingleTapDay(true);
                datePicker.setCancelable(isDateSelectable());
                // The fragment tag is deadlineLabel: the default deadline string, or the formatted
                // date for an edited tag that has a deadline.
                datePicker.show(getSupportFragmentManager(), deadlineLabel);
            }
        });

        //Reattach a listener to a picker restored after recreation
        if (savedInstanceState != null) {
            // After recreation, the same onCreate path recomputes deadlineLabel, so the lookup
            // uses the tag the picker was shown with.
            DatePickerDialog dpd = (DatePickerDialog) getSupportFragmentManager().findFragmentByTag(deadlineLabel);
            if (dpd != null) {
                dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the toolbar shows no menu entries.
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar home id also returns to the task list.
            case android.R.id.home:
                startActivity(new Intent(this, TaskActivity.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isDateSelectable() {
        return true;
    }

    //Back key returns to the task list
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled here; repeated events from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(this, TaskActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //Click outside the edittext to hide the input method
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only finger-down events are inspected, and the event is always passed on, so taps still
        // reach the touched view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // v is non-null whenever isTouchOutside returns true, because it returns false for
            // null.
            if (isTouchOutside(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private boolean isTouchOutside(View v, MotionEvent ev) {
        boolean isOutside = false;
        // A null or non-EditText focus counts as inside, so the keyboard is hidden only when a
        // touch leaves a focused text field.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};

            // Window coordinates are used so they can be compared with the event coordinates the
            // activity receives, which are relative to the window.
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                isOutside = false;
            } else {
                isOutside = true;
            }
        }
        return isOutside;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 处理广告显示
        SharedPreferences perferences = getSharedPreferences("PRE_DEFAULT", MODE_PRIVATE);
        // -1 means no ad-free expiry is stored.
        long time = perferences.getLong("KEY_NO_AD_EXPIRE", -1);
        // The container shows only when a banner exists, the ad-free period is absent or over, and
        // removal was not bought; for example, an expiry later than now hides it.
        if (adView != null
                && (time == -1 || System.currentTimeMillis() >= time)
                && !perferences.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        // The banner is resumed even while its container is hidden.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner created in onCreate.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onStop() {
        // Adds no behaviour beyond the superclass call.
        super.onStop();
    }
}
