/*
 * Runs a timed focus session for one task tag and the screen that controls it. It reads the tag's
 * settings through RecordDao, builds one SceneFragment per tab in a ViewPager, and moves through
 * start, pause, continue, abandon, rest and next by calling each scene's timer methods and
 * swapping which buttons are visible. Background sound comes from a bound MusicService whose track
 * index follows the current page. The flags soundOn, paused, firstStart and inFocus are shared by
 * the click handlers, the page listener and three broadcast receivers that report timer
 * completion, sound toggles and ad removal. A banner ad sits above the navigation bar and is shown
 * only while no ad-free purchase or unexpired grace period is stored.
 */
package com.lordavia.focusontime.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordavia.ads.core.AdBanner;
import com.lordavia.ads.core.AdConfig;
import com.lordavia.common.BroadcastHelper;
import com.lordavia.common.MyApp;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SettingActivity;
import com.lordavia.common.ads.AdManager;
import com.lordavia.focusontime.MusicService;
import com.lordavia.focusontime.db.RecordDao;
import com.lordavia.focusontime.db.model.Record;
import com.lordavia.focusontime.db.model.Tag;
import com.lordavia.focusontime.adapter.FocusPagerAdapter;
import com.lordavia.focusontime.fragment.SceneFragment;
import com.lordavia.focusontime.pro.R;
import org.activity.helper.ActivityHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * One fragment per tab, in the same order as tabNames, so index i here matches tab i and track
     * i passed to playMusic.
     */
    private ArrayList<SceneFragment> scenes;
    private TextView startFocusView,abandonView,restView, continueView,pauseView,nextView,sleepView;
    private View anchorView;
    private Tag taskInfo;
    private ImageView backgroundImage;
    /**
     * Number of focus rounds the tag asks for; the completion receiver compares the stored record
     * count against it to decide whether to start another round.
     */
    private int totalTasks;
    MusicService musicService;
    private LinearLayout adContainer;
    private AdBanner adView;
    private ViewPager viewPager;
    private List<Integer> tabColors = new ArrayList<>();
    private List<String> tabNames = new ArrayList<>();
    private List<Integer> tabBackgrounds = new ArrayList<>();
    /**
     * Index of the visible page, used as the track number for every playMusic call; updated only
     * in onPageSelected.
     */
    private int currentPage = 0;
    MusicConnection musicConnection = new MusicConnection();
    private boolean soundOn = false;
    /**
     * True until the first startFocus, which forces sound on; before then page changes show the
     * sound icon as on.
     */
    private boolean firstStart = true;
    private boolean paused = true;
    /**
     * Set by startFocus and cleared by showIdle; onKeyDown reads it to decide whether leaving
     * needs a confirmation dialog.
     */
    private boolean inFocus = false;
    private boolean startCompleted = true;
    /**
     * Rounds finished as reported by the scenes; completeFocus stores a Record only when it is
     * above zero.
     */
    private int finishCount = 0;
    private String tag = null;
    private RecordDao db = null;
    /**
     * Both durations come from the tag once in onCreate and are passed unchanged to every scene's
     * startFocus or startRest.
     */
    int focusDuration = 0;
    int restDuration = 0;
    /**
     * Holds the result of bindService so onDestroy unbinds only a connection that was actually
     * made.
     */
    private boolean serviceBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        adContainer = (LinearLayout) findViewById(R.id.lvAds);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin equals the navigation bar height, so the banner sits just above the
        // bar; with no bar the margin is 0.
        params.setMargins(0, 0, 0, getNavigationBarHeight(this));
        adContainer.setLayoutParams(params);
        AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;
        // Special channels replace the standard banner size with the sizes from the dimension
        // resources.
        if (MyApp.isSpecialChannel()) {
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        adView = AdManager.getInstance().createBanner(this, adSize, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // createBanner can return null; the container is then never filled, and onResume hides it.
        if (adView != null) {
            adContainer.setVisibility(View.VISIBLE);
            adContainer.addView(adView);
            adView.loadAd();
        }

        backgroundImage =(ImageView)findViewById(R.id.img_backgroud);

        // The background animation starts 200 ms after creation rather than at once.
        new Handler().postDelayed(new Runnable(){
            public void run() {

                Animation anim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.translate);
                backgroundImage.startAnimation(anim);

            }
        }, 200);

        // The "tag" extra selects which stored tag supplies the clock count and the focus and rest
        // lengths below.
        tag = (String) getIntent().getSerializableExtra("tag");
        taskInfo = new RecordDao(this).getTag(tag);
        totalTasks = taskInfo.getClockTimes();
        focusDuration = taskInfo.getTomatoMinutes();
        restDuration = taskInfo.getRestMinutes();

        new ActivityHelper(this).init();
        // Binding is asynchronous: musicService stays null until
        // MusicConnection.onServiceConnected runs, and every handler that touches it depends on
        // that having happened.
        serviceBound = bindService(new Intent(this, MusicService.class),musicConnection, BIND_AUTO_CREATE);

        BroadcastHelper.registerSoundReceiver(soundReceiver);
        BroadcastHelper.registerFocusReceiver(completeReceiver);
        BroadcastHelper.register(adHideReceiver, BroadcastHelper.ACTION_REMOVE_AD);

        // initTabData must run before initPager, because initPager makes one scene per entry in
        // tabNames; with the order reversed no scenes would be built.
        initTabData();
        initPager(anchorView);

        startFocusView =(TextView)findViewById(R.id.start_focus);
        abandonView = (TextView)findViewById(R.id.abandon);
        continueView = (TextView)findViewById(R.id.mContinue);
        pauseView = (TextView)findViewById(R.id.pause);
        restView = (TextView)findViewById(R.id.rest);
        nextView = (TextView)findViewById(R.id.mNext);
        sleepView = (TextView)findViewById(R.id.sleep);
        bindStart();
        bindContinue();
        bindPause();
        bindAbandon();
        bindRestAndNext();

        db = new RecordDao(this);
        // Each scene is told the task tag after the pager already holds it.
        for (SceneFragment scene: scenes){
            scene.setTaskTag(tag);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_act_menu, menu);

        MenuItem item = menu.findItem(R.id.action_ivAward);
        if ("com.lordavia.focusontime.pro".equals("com.lordavia.focusontime.pro"))
            item.setVisible(false);
        if (MyApp.isSpecialChannel()) {
            menu.findItem(R.id.action_ivAward).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The award item is consumed with no action; it is hidden in the menu anyway.
            case R.id.action_ivAward:
                break;
            case R.id.action_more:
                Intent it = new Intent();
                it.setClass(this, SettingActivity.class);
                startActivity(it);
                break;
            // Returning false for unknown items lets the framework handle them.
            default:
                return false;
        }
        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences pre = getSharedPreferences("PRE_DEFAULT",
                Context.MODE_PRIVATE);
        // 未购买去广告且免广告期已过时才显示广告
        long expire = pre.getLong("KEY_NO_AD_EXPIRE", -1L);
        // The banner shows only when an ad exists, nothing was bought, and the no-ad expiry is
        // unset (-1) or already passed; for example, an expiry one hour ahead hides it until that
        // hour is over.
        if (adView != null && (expire == -1L || System.currentTimeMillis() >= expire) && !pre.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            adContainer.setVisibility(View.VISIBLE);
        } else {
            adContainer.setVisibility(View.GONE);
        }
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null)
            adView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Music is stopped before unbinding so the service is not left playing for a screen that
        // is gone.
        if (serviceBound){
            musicService.stopMusic();
            unbindService(musicConnection);
            serviceBound = false;
        }
        if (adView != null)
            adView.destroy();
        // Receivers are unregistered here to pair with the registrations in onCreate.
        BroadcastHelper.unregister(adHideReceiver);
        BroadcastHelper.unregister(completeReceiver);
        BroadcastHelper.unregister(soundReceiver);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void bindRestAndNext() {
        // Rest ends the session: the screen is reset, TaskActivity is opened and this activity
        // finishes.
        restView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdle();
                Intent intent = new Intent(MainActivity.this, TaskActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Next resets the screen to idle, then starts a new focus round at once and attaches the
        // button listeners again.
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdle();
                startFocus();
                bindContinue();
                bindPause();
                bindAbandon();
                bindRestAndNext();
            }
        });
    }

    /**
     * Returns the screen to the ready state: stops sound, restores the default background, hides
     * the post-round buttons, clears inFocus and resets each scene's timer.
     */
    public void showIdle(){
        musicService.stopMusic();
        backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.bg));
        restView.setVisibility(View.GONE);
        nextView.setVisibility(View.GONE);
        sleepView.setVisibility(View.GONE);
        inFocus = false;
        startFocusView.setVisibility(View.VISIBLE);
        for (SceneFragment scene : scenes) {
            scene.resetTimer();
        }
    }

    private void bindContinue() {
        continueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound resumes only when the user has it on; the flag is also passed to each
                // scene so its display matches.
                if (soundOn){
                    musicService.playMusic(currentPage);
                }
                paused = false;
                for (SceneFragment scene : scenes) {
                    scene.resumeTimer(soundOn);
                }
                abandonView.setVisibility(View.GONE);
                pauseView.setVisibility(View.VISIBLE);
                continueView.setVisibility(View.GONE);
            }
        });
    }

    private void bindPause() {
        pauseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            pauseFocus();
            }
        });
    }

    /**
     * Scenes are paused before the music stops; continue and abandon are then offered in place of
     * pause.
     */
    public void pauseFocus(){
        for (SceneFragment scene : scenes) {
            scene.pauseTimer();
        }
        musicService.stopMusic();
        paused = true;
        pauseView.setVisibility(View.GONE);
        continueView.setVisibility(View.VISIBLE);
        abandonView.setVisibility(View.VISIBLE);
    }

    private void bindAbandon() {
        abandonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be dismissed by tapping outside, so the user must either
                // confirm or cancel.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setCancelable(false);
                builder.setMessage(R.string.isCompleted);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Confirming treats the round as finished, moving straight into rest and
                        // possibly saving a record.
                        completeFocus();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Ends a focus round: every scene starts its rest timer, the coffee background is shown and
     * the rest, next and sleep buttons appear.
     */
    public void completeFocus(){
        SceneFragment scene;
        backgroundImage.setImageDrawable(getResources().getDrawable(R.drawable.coffee));
        for (int i = 0; i < scenes.size(); i++) {
            scene = scenes.get(i);
            scene.startRest(restDuration, soundOn);
            // finishCount is overwritten on each pass, so after the loop it holds the count from
            // the last scene in the list.
            finishCount = scene.getFinishCount();
        }

        Record record = new Record(tag, finishCount);
        // A zero count saves nothing, so abandoning before any round finished leaves no record.
        if (finishCount > 0) {
            db.insertRecord(record);
        }
        if (soundOn){
            musicService.playMusic(currentPage);
        }
        paused = false;
        continueView.setVisibility(View.GONE);
        abandonView.setVisibility(View.GONE);
        restView.setVisibility(View.VISIBLE);
        nextView.setVisibility(View.VISIBLE);
        sleepView.setVisibility(View.VISIBLE);
    }

    private void bindStart() {
        startFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFocus();
            }
        });
    }

    public void startFocus(){
        // The very first start turns sound on and plays the current page's track regardless of the
        // earlier soundOn value; later starts play only when sound is still on.
        if (firstStart) {
            firstStart = false;
            soundOn = true;
            //首次需要直接播放声音
            musicService.playMusic(currentPage);
        } else {
            if (soundOn){
                musicService.playMusic(currentPage);
            }
        }
        paused = false;
        for (int i = 0; i < scenes.size(); i++) {
            SceneFragment scene = scenes.get(i);
            // The count is reset before each scene starts, so a new round begins from zero.
            finishCount = 0;
            scene.startFocus(focusDuration, soundOn);
        }
        inFocus = true;
        startFocusView.setVisibility(View.GONE);
        pauseView.setVisibility(View.VISIBLE);
    }

    private void initPager(View view) {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        scenes = new ArrayList<>();

        for (int i = 0; i < tabNames.size(); i++) {
            SceneFragment scene = new SceneFragment();
            // newInstance is called on a throwaway instance and its result replaces it, giving
            // each scene the shared lists and its own index.
            scene = scene.newInstance(tabNames, tabColors, i, tabBackgrounds);

            scenes.add(scene);
        }

        // A limit of 4 with five tabs keeps every page alive, so each scene's timer keeps running
        // while off screen.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(new FocusPagerAdapter(getSupportFragmentManager(), scenes));
    }

    /**
     * Fills three parallel lists of five entries each; entry i of colors, names and backgrounds
     * together describe tab i.
     */
    public void initTabData(){
        tabColors.add(R.color.focus_tab1);
        tabColors.add(R.color.focus_tab2);
        tabColors.add(R.color.focus_tab3);
        tabColors.add(R.color.focus_tab4);
        tabColors.add(R.color.focus_tab5);
        long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        String ampm = "";
        // The first tab's name is fixed at creation: at 14:00 Calendar reports PM and the
        // afternoon string is used; at 09:00 the morning string.
        int t = calendar.get(Calendar.AM_PM);
        if (t == Calendar.PM) {
            ampm = getResources().getString(R.string.afternoon);
        }else {
            ampm = getResources().getString(R.string.morning);
        }
        tabNames.add(ampm);
        tabNames.add(getResources().getString(R.string.rain));
        tabNames.add(getResources().getString(R.string.forest));
        tabNames.add(getResources().getString(R.string.meditation));
        tabNames.add(getResources().getString(R.string.coffee));
        tabBackgrounds.add(R.drawable.bg1);
        tabBackgrounds.add(R.drawable.bg2);
        tabBackgrounds.add(R.drawable.bg3);
        tabBackgrounds.add(R.drawable.bg4);
        tabBackgrounds.add(R.drawable.bg5);
    }

    class MusicConnection implements ServiceConnection{
        /**
         * The binder is cast to MusicService.MusicBinder to reach the service instance that the
         * handlers call.
         */
        public void onServiceConnected(ComponentName className,IBinder service){
            MusicService.MusicBinder binderService = (MusicService.MusicBinder) service;
            musicService = binderService.getService();
        }

        public void onServiceDisconnected(ComponentName arg0){
            musicConnection = null;
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // 切换页面时，自动播放对应的音乐，同时停止上一个页面的音乐播放
            switch (position){
                case 0:
                    if (soundOn && !paused) {
                        musicService.stopMusic();
                        musicService.playMusic(0);
                    } else {
                        musicService.stopMusic();
                    }
                    break;
                case 1:
                    if (soundOn && !paused) {
                        musicService.stopMusic();
                        musicService.playMusic(1);
                    } else {
                        musicService.stopMusic();
                    }
                    break;
                case 2:
                    if (soundOn && !paused) {
                        musicService.stopMusic();
                        musicService.playMusic(2);
                    } else {
                        musicService.stopMusic();
                    }
                    break;
                case 3:
                    if (soundOn && !paused) {
                        musicService.stopMusic();
                        musicService.playMusic(3);
                    } else {
                        musicService.stopMusic();
                    }
                    break;
                case 4:
                    if (soundOn && !paused) {
                        musicService.stopMusic();
                        musicService.playMusic(4);
                    } else {
                        musicService.stopMusic();
                    }
                    break;
            }
            // Positions outside 0 to 4 skip the switch but still update currentPage and the sound
            // icons.
            currentPage = position;
            for(SceneFragment scene:scenes){
                // Before the first start every scene shows sound as on; afterwards the icons
                // mirror whether the service is actually playing.
                if (firstStart){
                    scene.setSoundState(true);
                } else {
                    scene.setSoundState(musicService.isPlaying());
                }
            }
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    private BroadcastReceiver adHideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Hides the banner immediately when an ad-removal broadcast arrives, without waiting
            // for onResume.
            if (intent.getAction().equals(BroadcastHelper.ACTION_REMOVE_AD))
                adContainer.setVisibility(View.GONE);
        }
    };

    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A true "startCompeleted" extra means a focus period ended and rest begins; false
            // means rest ended. The extras bundle is read without a null check.
            startCompleted = intent.getExtras().getBoolean("startCompeleted");
            if (startCompleted) {
                pauseFocus();
                completeFocus();
            } else {
                showIdle();
                List<Record> records = db.getRecords(taskInfo.getName());
                // Another round starts while fewer records exist than the tag's clock count; for
                // example, with 4 rounds and 3 records a new focus begins, and at 4 records the
                // user is sent back to TaskActivity.
                if (records.size() < totalTasks) {
                    startFocus();
                    bindContinue();
                    bindPause();
                    bindAbandon();
                    bindRestAndNext();
                } else {
                    musicService.stopMusic();
                    Intent intent1 = new Intent(MainActivity.this, TaskActivity.class);
                    startActivity(intent1);
                    finish();
                }
            }
        }
    };

    private BroadcastReceiver soundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sound on updates every scene's icon and starts the current page's track; sound off
            // stops playback and switches every icon off.
            soundOn = intent.getExtras().getBoolean("startSound");
            if (soundOn) {
                SceneFragment scene;
                for (Iterator<SceneFragment> it = scenes.iterator(); it.hasNext(); ) {
                    scene = it.next();
                    scene.showSoundOn();
                }
                musicService.playMusic(currentPage);
            } else {
                musicService.stopMusic();
                SceneFragment scene;
                for (Iterator<SceneFragment> it = scenes.iterator(); it.hasNext(); ) {
                    scene = it.next();
                    scene.showSoundOff();
                }
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first back press is handled, so a held key does not open several dialogs.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            // During focus the user must confirm leaving; otherwise TaskActivity opens directly.
            // Either way true is returned so the default back handling does not also run.
            if (inFocus) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setMessage(R.string.isAbandon);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final Intent intent = new Intent(MainActivity.this, TaskActivity.class);
                        startActivity(intent);
                        finish();

                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.show();
            } else {
                Intent intent1 = new Intent(this, TaskActivity.class);
                startActivity(intent1);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //获取是否存在NavigationBar
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // Starts from the framework's config_showNavigationBar value when that resource exists.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // The qemu.hw.mainkeys system property, read through reflection, overrides the
            // resource: "1" means no bar, "0" means a bar, and any other value or a reflection
            // failure keeps the resource answer.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    //获取Navigation高度
    public static int getNavigationBarHeight(Context context) {
        // Returns 0 when there is no navigation bar or the framework has no navigation_bar_height
        // dimension, otherwise that dimension in pixels.
        int result = 0;
        if (hasNavigationBar(context)) {
            Resources rs = context.getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) {
                result = rs.getDimensionPixelSize(id);
            }
        }
        return result;
    }

}
