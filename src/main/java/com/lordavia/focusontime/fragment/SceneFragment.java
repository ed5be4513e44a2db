/*
 * Shows one scene and runs its own countdown on the main thread's Handler. startFocus and
 * startRest set a mode and a number of seconds, then schedule a tick every whole second. Each tick
 * decrements the count, adds to finishCount in focus mode, and redraws through showState, which
 * does nothing while no view exists. When its count reaches 0, the reporting scene broadcasts
 * through BroadcastHelper. Sound is only displayed here: a tap broadcasts the wanted state, and
 * the icon changes only when setSoundState or one of its callers runs.
 */
package com.lordavia.focusontime.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.common.BroadcastHelper;
import com.lordavia.focusontime.pro.R;

import java.util.List;
import java.util.Locale;

/**
 * One scene of the focus screen: its background, its name in its colour, the task's tag, a
 * countdown and a sound toggle. The five scenes run their timers together; only the last, started
 * last, reports the end of a period, so the screen hears of each period once, when all have ended.
 */
public class SceneFragment extends Fragment {
    private static final String ARG_NAME = "name";
    private static final String ARG_COLOR = "color";
    private static final String ARG_BACKGROUND = "background";
    private static final String ARG_REPORTS = "reports";
    private static final int IDLE = 0;
    private static final int FOCUS = 1;
    private static final int REST = 2;

    /**
     * The main looper runs ticks on the UI thread alongside the views, so no locking is needed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so removeCallbacks(tick) cancels exactly the pending tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    /**
     * Stays FOCUS or REST after a period runs out; only resetTimer returns it to IDLE.
     */
    private int mode = IDLE;
    private boolean running;
    private int remainingSeconds;
    /**
     * The uptime of the pending tick, used as the base for scheduling the next one.
     */
    private long nextTickAt;
    /**
     * Seconds ticked in focus mode; a full 25-minute period ends at 1500.
     */
    private int finishCount;
    private boolean soundOn;
    private String taskTag;
    private TextView tagView;
    private TextView countdownView;
    private ImageView soundView;

    public static SceneFragment newInstance(List<String> names, List<Integer> colors, int index,
                                            List<Integer> backgrounds) {
        Bundle args = new Bundle();
        // The three lists must hold at least index + 1 entries and be aligned by index.
        args.putString(ARG_NAME, names.get(index));
        args.putInt(ARG_COLOR, colors.get(index));
        args.putInt(ARG_BACKGROUND, backgrounds.get(index));
        // Only the last index reports: with five names, that is index 4.
        args.putBoolean(ARG_REPORTS, index == names.size() - 1);
        SceneFragment scene = new SceneFragment();
        scene.setArguments(args);
        return scene;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scene, container, false);
        Bundle args = getArguments();
        ((ImageView) view.findViewById(R.id.scene_background)).setImageResource(args.getInt(ARG_BACKGROUND));
        TextView nameView = (TextView) view.findViewById(R.id.scene_name);
        nameView.setText(args.getString(ARG_NAME));
        // ARG_COLOR holds a colour resource id, which is resolved here.
        nameView.setTextColor(getResources().getColor(args.getInt(ARG_COLOR)));
        tagView = (TextView) view.findViewById(R.id.scene_tag);
        countdownView = (TextView) view.findViewById(R.id.scene_countdown);
        soundView = (ImageView) view.findViewById(R.id.scene_sound);
        soundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // soundOn is not changed here; the icon follows only when setSoundState runs.
                BroadcastHelper.sendSound(!soundOn);
            }
        });
        // Shows any state that setters stored before the view existed, such as a tag set right
        // after newInstance.
        showState();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulled so showState skips drawing; ticks keep counting while a page's view is gone.
        tagView = null;
        countdownView = null;
        soundView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the tick chain, so no tick runs on a destroyed fragment.
        handler.removeCallbacks(tick);
    }

    /** The task's tag; kept until the view exists. */
    public void setTaskTag(String tag) {
        taskTag = tag;
        showState();
    }

    /** Counts a focus period down, and its focused seconds up from 0. */
    public void startFocus(int minutes, boolean soundOn) {
        // Cleared only when a focus period starts, so a rest keeps the last focus period's seconds
        // for getFinishCount.
        finishCount = 0;
        start(FOCUS, minutes, soundOn);
    }

    /** Counts a rest down; the finish count of the focus period just ended stays. */
    public void startRest(int minutes, boolean soundOn) {
        start(REST, minutes, soundOn);
    }

    public void pauseTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public void resumeTimer(boolean soundOn) {
        setSoundState(soundOn);
        if (mode != IDLE && !running) {
            running = true;
            // The next tick comes a full second after resuming, so the second in progress at the
            // pause restarts in full.
            scheduleTick(SystemClock.uptimeMillis() + 1000);
        }
    }

    public void resetTimer() {
        pauseTimer();
        mode = IDLE;
        remainingSeconds = 0;
        showState();
    }

    /** The seconds focused in the current or last focus period. */
    public int getFinishCount() {
        return finishCount;
    }

    public void setSoundState(boolean on) {
        soundOn = on;
        showState();
    }

    public void showSoundOn() {
        setSoundState(true);
    }

    public void showSoundOff() {
        setSoundState(false);
    }

    private void start(int newMode, int minutes, boolean sound) {
        // Cancels any pending tick first, so two tick chains never run at once.
        pauseTimer();
        mode = newMode;
        // 25 minutes give 1500 seconds, so 1500 ticks.
        remainingSeconds = minutes * 60;
        soundOn = sound;
        running = true;
        // The first tick comes one second after the start, on the uptime clock that postAtTime
        // uses.
        scheduleTick(SystemClock.uptimeMillis() + 1000);
        showState();
    }

    private void tick() {
        remainingSeconds--;
        if (mode == FOCUS) {
            finishCount++;
        }
        // Starting from 2 seconds, the first tick leaves 1 and schedules another; the second
        // leaves 0 and ends the period.
        if (remainingSeconds > 0) {
            // Scheduled from the planned time rather than from now, so one late tick does not push
            // later ones back.
            scheduleTick(nextTickAt + 1000);
        } else {
            running = false;
            // mode is read before any reset, so the broadcast tells which kind of period ended.
            if (getArguments().getBoolean(ARG_REPORTS)) {
                // Sends true after a focus period and false after a rest.
                BroadcastHelper.sendFocus(mode == FOCUS);
            }
        }
        showState();
    }

    // Ticks fall on whole seconds from the start and do not drift, so no scene started before the
    // reporting one is still counting when it reports the end of a period.
    private void scheduleTick(long at) {
        nextTickAt = at;
        handler.postAtTime(tick, at);
    }

    private void showState() {
        // tagView stands for all three views, which are set and cleared together.
        if (tagView == null) {
            return;
        }
        tagView.setText(taskTag);
        countdownView.setText(mode == IDLE ? ""
                : String.format(Locale.US, "%02d:%02d", remainingSeconds / 60, remainingSeconds % 60));
        soundView.setImageResource(soundOn ? R.drawable.sound_on : R.drawable.sound_off);
    }
}
