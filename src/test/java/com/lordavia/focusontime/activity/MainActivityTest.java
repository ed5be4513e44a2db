/*
 * Drives the focus screen started for tag "Read" on Robolectric's main looper, where timers move
 * only when idle advances the clock. Setup saves the tag, registers an hour-long fake duration for
 * each music track, binds the activity to a MusicService created here, then starts the screen.
 * Helpers read that service's private player to tell which track plays, and they read the
 * countdown in all five scene pages. Teardown destroys the screen unless a test already did, so
 * its broadcast receivers do not outlive it.
 */
package com.lordavia.focusontime.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.common.BroadcastHelper;
import com.lordavia.common.act.SettingActivity;
import com.lordavia.focusontime.MusicService;
import com.lordavia.focusontime.db.RecordDao;
import com.lordavia.focusontime.db.model.Tag;
import com.lordavia.focusontime.fragment.SceneFragment;
import com.lordavia.focusontime.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The focus screen as a list row starts it: tag "Read", 1 focus minute, 1 rest minute, 2 periods. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Index i is the track of pager page i and the index playing() returns, so page 2 should play
     * music_forest.
     */
    private static final int[] TRACKS = {R.raw.music_morning, R.raw.music_rain, R.raw.music_forest,
            R.raw.music_meditation, R.raw.music_coffee};
    private final Application app = RuntimeEnvironment.getApplication();
    private final RecordDao dao = new RecordDao(app);
    private MusicService music;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void startScreen() {
        dao.addTag(new Tag("Read", 1, 1, 1, 2));
        for (int track : TRACKS) {
            // MediaInfo takes a duration and a preparation delay in milliseconds;
            // ShadowMediaPlayer needs info for each data source it is given, and one hour outlasts
            // the longest idling in any test.
            ShadowMediaPlayer.addMediaInfo(source(track), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
        music = Robolectric.buildService(MusicService.class).create().get();
        // Binding to MusicService from the app now yields this service's binder, so the activity
        // controls the same instance that playing() inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicService.class), music.onBind(null));
        // setup runs create, start and resume and makes the window visible; the "tag" extra is how
        // a list row passes its tag.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tag", "Read")).setup();
        activity = controller.get();
        // One second lets work posted during startup run before the test acts.
        idle(1);
        // the background's endless pan makes the test clock run on by frames: stop it
        activity.findViewById(R.id.img_backgroud).clearAnimation();
    }

    @After
    public void leaveScreen() {
        // receivers stay with the app's broadcast manager until the screen is destroyed
        if (!activity.isDestroyed()) {
            // receiversHideTheAdAndStopAnsweringOnceTheScreenIsGone destroys the screen itself,
            // hence the check.
            controller.pause().stop().destroy();
        }
    }

    private DataSource source(int track) {
        // playing() compares data sources with equals, so this android.resource URI must match
        // exactly what the service sets for a raw track.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + track);
    }

    private static void idle(int seconds) {
        // idleFor moves the looper's clock forward and runs every task due by then, so idle(0)
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The index of the track that plays, or -1. */
    private int playing() throws Exception {
        // Reads the private field "player" by name, so renaming that field breaks every music
        // check; a null player or one that is not playing yields -1 through the loop condition.
        Field field = MusicService.class.getDeclaredField("player");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(music);
        for (int i = 0; player != null && player.isPlaying() && i < TRACKS.length; i++) {
            if (shadowOf(player).getDataSource().equals(source(TRACKS[i]))) {
                return i;
            }
        }
        return -1;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle(0);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private List<View> scenes() {
        List<View> views = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SceneFragment) {
                views.add(f.getView());
            }
        }
        // Every call insists on exactly five scene fragments, one per track, so a countdown check
        // covers every page and not only the visible one.
        assertEquals(5, views.size());
        return views;
    }

    private void assertCountdown(String text) {
        for (View scene : scenes()) {
            assertEquals(text, ((TextView) scene.findViewById(R.id.scene_countdown)).getText().toString());
        }
    }

    /**
     * Confirms the most recently shown dialog through its positive button, then lets the work of
     * that click run.
     */
    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private String next() {
        // Consumes the next started intent, so two calls in a row see two different starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startPausesAndContinuesTimersAndMusic() throws Exception {
        click(R.id.start_focus);
        assertCountdown("01:00");
        assertEquals(0, playing());
        idle(10);
        click(R.id.pause);
        assertEquals(-1, playing());
        assertTrue(shown(R.id.mContinue) && shown(R.id.abandon));
        idle(30);
        assertCountdown("00:50");
        click(R.id.mContinue);
        idle(10);
        assertCountdown("00:40");
        assertEquals(0, playing());
    }

    @Test
    public void abandonConfirmedCompletesThePeriodWithItsFocusedSeconds() {
        click(R.id.start_focus);
        idle(20);
        click(R.id.pause);
        click(R.id.abandon);
        confirm();
        assertEquals(1, dao.getRecords("Read").size());
        assertEquals(20, dao.getRecords("Read").get(0).getSeconds());
        assertTrue(shown(R.id.rest) && shown(R.id.mNext) && shown(R.id.sleep));
        assertCountdown("01:00");
    }

    @Test
    public void periodsRunOutIntoRestThenTheNextPeriodThenTheList() {
        click(R.id.start_focus);
        idle(61);
        assertEquals(1, dao.getRecords("Read").size());
        assertEquals(60, dao.getRecords("Read").get(0).getSeconds());
        assertTrue(shown(R.id.rest));
        idle(61);
        assertTrue(shown(R.id.pause));
        assertFalse(shown(R.id.rest));
        idle(122);
        assertEquals(2, dao.getRecords("Read").size());
        assertEquals(TaskActivity.class.getName(), next());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextStartsAPeriodAndRestOpensTheList() {
        click(R.id.start_focus);
        idle(60);
        click(R.id.mNext);
        assertTrue(shown(R.id.pause));
        assertCountdown("01:00");
        idle(60);
        click(R.id.rest);
        assertEquals(TaskActivity.class.getName(), next());
    }

    @Test
    public void swipingSwitchesTheTrackWhilePlayingAndStopsItWhilePaused() throws Exception {
        ViewPager pager = activity.findViewById(R.id.vPager);
        click(R.id.start_focus);
        pager.setCurrentItem(2);
        assertEquals(2, playing());
        click(R.id.pause);
        pager.setCurrentItem(3);
        assertEquals(-1, playing());
    }

    @Test
    public void aSceneSoundToggleTurnsMusicOffAndOnForEveryScene() throws Exception {
        click(R.id.start_focus);
        ((ViewPager) activity.findViewById(R.id.vPager)).setCurrentItem(1);
        for (int expected : new int[]{R.drawable.sound_off, R.drawable.sound_on}) {
            scenes().get(3).findViewById(R.id.scene_sound).performClick();
            idle(0);
            for (View scene : scenes()) {
                ImageView sound = scene.findViewById(R.id.scene_sound);
                assertEquals(expected, shadowOf(sound.getDrawable()).getCreatedFromResId());
            }
            assertEquals(expected == R.drawable.sound_on ? 1 : -1, playing());
        }
    }

    @Test
    public void moreOpensSettingsAndTheAwardIsHidden() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_ivAward).isVisible());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_more));
        assertEquals(SettingActivity.class.getName(), next());
    }

    @Test
    public void backAsksDuringFocusAndLeavesAtOnceWhenIdle() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(TaskActivity.class.getName(), next());

        click(R.id.start_focus);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        idle(0);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        confirm();
        assertEquals(TaskActivity.class.getName(), next());
    }

    @Test
    public void receiversHideTheAdAndStopAnsweringOnceTheScreenIsGone() throws Exception {
        assertTrue(shown(R.id.lvAds));
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.sendBroadcast(new Intent(BroadcastHelper.ACTION_REMOVE_AD));
        idle(0);
        assertFalse(shown(R.id.lvAds));

        controller.pause().stop().destroy();
        broadcasts.sendBroadcast(new Intent(BroadcastHelper.ACTION_SOUND).putExtra("startSound", true));
        idle(0);
        assertEquals(-1, playing());
    }
}
