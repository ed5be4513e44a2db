/*
 * Shows the home screen: a list of tags, each with its total focused minutes and a count of
 * records in its repeat period, plus a banner ad and buttons for settings, totals and adding a
 * tag. setupViews wires every view and listener, creates the banner and calls loadTasks, which
 * reads tags and records from RecordDao and builds the TaskItem list behind the adapter.
 * setupViews runs from onCreate and again from onNewIntent. Clicking a row recomputes that tag's
 * totals from fresh records and opens a TaskDialog whose delete or edit actions read the shared
 * selectedTag field. The lifecycle methods pause, resume and destroy the banner and decide whether
 * its layout is visible.
 */
package com.lordavia.focusontime.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lordavia.ads.core.AdBanner;
import com.lordavia.ads.core.AdConfig;
import com.lordavia.common.MyApp;
import com.lordavia.common.dialog.ExitDialogFragment;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.common.act.SettingActivity;
import com.lordavia.common.ads.AdLauncher;
import com.lordavia.common.ads.AdManager;
import com.lordavia.focusontime.db.RecordDao;
import com.lordavia.focusontime.db.model.Record;
import com.lordavia.focusontime.db.model.TaskItem;
import com.lordavia.focusontime.db.model.Tag;
import com.lordavia.focusontime.db.model.TimeUtils;
import com.lordavia.focusontime.adapter.ListViews;
import com.lordavia.focusontime.adapter.TaskAdapter;
import com.lordavia.focusontime.adapter.TaskDialog;
import com.lordavia.focusontime.ui.dialog.ConfirmDialog;
import com.lordavia.focusontime.pro.R;
import org.activity.helper.ActivityHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 该类的描述：首页
 */
public class TaskActivity extends BaseActivity {
    private static final String className = TaskActivity.class.getSimpleName();


    /**
     * Current banner; null when AdManager returned none, and replaced on each setupViews run.
     */
    private AdBanner adView;
    private ImageView settingButton;
    private ImageView addButton;
    private ImageView totalDetailButton;

    private LinearLayout adLayout; // 放置广告控件的父布局

    // 任务列表
    private ListView taskListView;
    private TaskAdapter taskAdapter;
    /**
     * The list the adapter displays; loadTasks appends to this same object after the adapter
     * receives it, and row clicks index into it by position.
     */
    private List<TaskItem> taskItems;

    /**
     * Filled by loadTasks and read again from RecordDao on each row click.
     */
    private List<Record> records = new ArrayList<>();
    private List<Tag> tags = new ArrayList<>();
    /**
     * Totals for the last clicked tag: all its records (tagCount, tagSeconds) and those dated
     * today (todayCount, todaySeconds). All four are reset to zero at the start of each click.
     */
    private int todaySeconds;
    private int tagSeconds;
    private int todayCount;
    private int tagCount;
    /**
     * Name of the last clicked tag; the delete and edit callbacks read it after the dialog has
     * opened.
     */
    private String selectedTag = null;
    /**
     * Chosen from the clicked row's color; when that color matches no case, it keeps the value
     * from the previous click.
     */
    private int dialogBackground;

    private TextView boxText;           //空盒子文本
    private ImageView boxImage;         //空盒子
    private LinearLayout taskListLayout;    //放置标签的layout
    /**
     * Starts true and becomes false once loadTasks sees a tag with a non-null name; setupViews
     * uses it to choose between the empty box and the list.
     */
    private boolean noTags = true;
    /**
     * Tag names collected by loadTasks; setupViews replaces it with an empty list before each
     * load.
     */
    private ArrayList<String> tagNames;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On Lollipop and later the layout draws under a transparent status bar; older versions
        // use the translucent-status window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_show_task);
        // Both calls look up views by id, so they must follow setContentView.
        initRemoveAdButton();
        setupViews();
    }


    /**
     * 设置界面
     */
    private void setupViews() {
        // 广告
        adLayout = (LinearLayout)findViewById(R.id.lvAds);
        AdConfig.AdSize adSize = AdConfig.AdSize.BANNER;
        // Special channels size the banner from dimension resources; otherwise BANNER keeps its
        // own size.
        if (MyApp.isSpecialChannel()) {
            adSize.setWidth(getResources().getDimensionPixelSize(R.dimen.ad_view_width));
            adSize.setHeight(getResources().getDimensionPixelSize(R.dimen.ad_view_height));
        }
        // A new intent runs this again, so the banner from the last run goes first.
        if (adView != null) {
            adLayout.removeView(adView);
            adView.destroy();
        }
        adView = AdManager.getInstance().createBanner(this, adSize, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        if (adView != null) {
            // The ad layout is made visible only when a banner was created; onResume may hide it
            // again.
            adLayout.setVisibility(View.VISIBLE);
            adLayout.addView(adView);
            adView.loadAd();
        }
        // 初始化数据
        records = new ArrayList<>();
        tags = new ArrayList<>();
        // Fresh lists on every run, so a repeated setupViews does not append names to those from
        // the previous load.
        tagNames = new ArrayList<>();

        // 总体统计详情按钮
        totalDetailButton = (ImageView) findViewById(R.id.total_detail);
        totalDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskActivity.this, TotalStatisticsActivity.class);
                startActivity(intent);
            }
        });
        // 设置按钮
        settingButton = (ImageView) findViewById(R.id.setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        // 添加按钮
        addButton = (ImageView) findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskActivity.this, TagActivity.class);
                startActivity(intent);
                // This screen finishes after opening the tag editor, as it also does on the edit,
                // empty-box and task-start paths.
                finish();
            }
        });

        taskListView = (ListView) findViewById(R.id.show_task_list);
        taskItems = new ArrayList<TaskItem>();
        taskAdapter = new TaskAdapter(this, R.layout.show_statistic, taskItems);
        taskListView.setAdapter(taskAdapter);

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, final long l) {
                // Records and tags are reread here, so the counts reflect the database at click
                // time rather than at the last load.
                RecordDao recordDao = new RecordDao(TaskActivity.this.getApplication());
                records = recordDao.getRecords();
                tags = recordDao.getTags();
                tagCount = 0;
                tagSeconds = 0;
                todayCount = 0;
                todaySeconds = 0;

                /*
                    统计对于选中标签的数据信息
                 */
                Time time = new Time("GMT+8");
                // Today is taken in the GMT+8 zone, and Time.month is zero-based, hence the +1;
                // record months from TimeUtils get the same +1 before comparing.
                time.setToNow();
                int currentYear = time.year;
                int currentMonth = time.month + 1;
                int currentDay = time.monthDay;
                selectedTag = taskItems.get(i).getName();
                for (Record record : records) {
                    int year = TimeUtils.getYear(record.getDate());
                    int month = TimeUtils.getMonth(record.getDate()) + 1;
                    int day = TimeUtils.getMonthDay(record.getDate());
                    // Only records whose tag name equals the clicked row's name are counted; one
                    // counts toward today only when year, month and day all match.
                    if (record.getTagName().equals(selectedTag)) {
                        tagCount++;
                        tagSeconds += record.getSeconds();
                        if (year == currentYear && month == currentMonth && day == currentDay) {
                            todayCount++;
                            todaySeconds += record.getSeconds();
                        }
                    }
                }

                String todayUsedTime;
                String tagUsedTime;
                /*
                    获取今天时长使用数据
                 */
                if (todaySeconds >= 3600) {
                    int todayHours = todaySeconds / 3600;
                    todayUsedTime = String.format(getResources().getString(R.string.hour), todayHours);
                } else if (todaySeconds < 60 && todaySeconds != 0) {
                    todayUsedTime = "<" + String.format(getResources().getString(R.string.minute), 1);
                } else {
                    int todayMinutes = todaySeconds / 60;
                    todayUsedTime = String.format(getResources().getString(R.string.minute), todayMinutes);
                }

                /*
                    获取标签时长使用数据
                 */
                if (tagSeconds >= 3600) {
                    int tagHours = tagSeconds / 3600;
                    tagUsedTime = String.format(getResources().getString(R.string.hour), tagHours);
                } else if (tagSeconds < 60 && tagSeconds != 0){
                    tagUsedTime = "<" + String.format(getResources().getString(R.string.minute), 1);
                }else {
                    int tagMinutes = tagSeconds / 60;
                    tagUsedTime = String.format(getResources().getString(R.string.minute), tagMinutes);
                }

                /**
                 * 根据选择的标签系统默认分配到不同dialog背景
                 */
                switch (taskItems.get(i).getColor()) {
                    case R.drawable.task_list1 :
                        dialogBackground = R.drawable.dialog_bg1;
                        break;
                    case R.drawable.task_list2 :
                        dialogBackground = R.drawable.dialog_bg2;
                        break;
                    case R.drawable.task_list3 :
                        dialogBackground = R.drawable.dialog_bg3;
                        break;
                    case R.drawable.task_list4 :
                        dialogBackground = R.drawable.dialog_bg4;
                        break;
                    case R.drawable.task_list5 :
                        dialogBackground = R.drawable.dialog_bg1;
                    default:
                        break;
                }

                PercentFormatter percentFormatter = new PercentFormatter();

                TaskItem selectedTaskItem = taskItems.get(i);   //获取被选中的标签

                String todayPercentage;
                String tagPercentage;

                /**
                 * 计算今日完成进度
                 */
                if (todaySeconds == 0) {
                    todayPercentage = percentFormatter.formatPercent(0);
                } else {
                    todayPercentage = percentFormatter.formatPercent((float)todaySeconds /
                            (float)(todayCount * selectedTaskItem.getGoal() * 60) * 100);
                }

                /**
                 * 计算标签已完成进度
                 */
                if (tagSeconds == 0) {
                    tagPercentage = percentFormatter.formatPercent(0);
                } else {
                    tagPercentage = percentFormatter.formatPercent((float) tagSeconds /
                            (float) (tagCount * selectedTaskItem.getGoal() * 60) * 100);
                }

                /**
                 * 创建任务详情
                 */
                TaskDialog taskDialog = new TaskDialog(TaskActivity.this, R.style.dialog,
                        todayCount + "", todayUsedTime, todayPercentage,
                        tagCount + "", tagUsedTime, tagPercentage, new TaskDialog.TaskDialogListener() {
                    @Override
                    public void onAction(Dialog dialog, boolean operation) {
                        if (operation) {//true代表删除，false代表修改
                            dialog.dismiss();

                            // The detail dialog closes before the confirmation opens; the tag is
                            // deleted only from the positive button.
                            ConfirmDialog confirmDialog = new ConfirmDialog(TaskActivity.this);
                            confirmDialog.setTitle(R.string.deleteTag);
                            confirmDialog.setMessage(R.string.prompt);
                            confirmDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // After deleting the tag, this activity is started again, so
                                    // setupViews runs and rebuilds the list from the database.
                                    new RecordDao(TaskActivity.this).deleteTag(selectedTag);
                                    Intent intent = new Intent(TaskActivity.this, TaskActivity.class);
                                    startActivity(intent);

                                    dialog.dismiss();
                                }
                            });
                            confirmDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            confirmDialog.create().show();
                        } else {//修改
                            Intent intent = new Intent(TaskActivity.this, TagActivity.class);
                            Bundle bundle = new Bundle();
                            // TagActivity opens in edit mode for the clicked tag through the
                            // ifEdit and tagName extras.
                            bundle.putBoolean("ifEdit", true);
                            bundle.putString("tagName", selectedTag);

                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                        }
                    }



                });
                // Title and icon come from the clicked row; setBackground uses the value the
                // switch above chose.
                taskDialog
                        .setTitle(taskItems.get(i).getName())
                        .setIcon(taskItems.get(i).getColor())
                        .setBackground(dialogBackground)
                        .show();
            }
        });

        // The adapter reports a separate tap inside a row, which starts MainActivity with the tag
        // name and its whole TaskItem as extras.
        taskAdapter.setOnTaskClickListener(new TaskAdapter.OnTaskClickListener() {
            @Override
            public void onTaskClick(int i) {
                Intent intent = new Intent(TaskActivity.this, MainActivity.class);
                intent.putExtra("tag", taskItems.get(i).getName());
                intent.putExtra("statisticShow", taskItems.get(i));
                startActivity(intent);
                finish();
            }
        });

        new ActivityHelper(this).init();

        // loadTasks runs before the height helper and the noTags check below, because both depend
        // on the loaded items.
        loadTasks();
        ListViews.setListViewHeightBasedOnChildren(taskListView);

        taskListLayout = (LinearLayout)findViewById(R.id.task_list);
        boxText = (TextView)findViewById(R.id.box_text);
        boxImage = (ImageView)findViewById(R.id.box);
        boxImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaskActivity.this, TagActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // With no named tag, the empty box is shown and tapping it opens TagActivity; otherwise
        // the task list layout is shown.
        if (noTags) {
            boxImage.setVisibility(View.VISIBLE);
            boxText.setVisibility(View.VISIBLE);
            taskListLayout.setVisibility(View.GONE);
        } else {
            boxImage.setVisibility(View.GONE);
            boxText.setVisibility(View.GONE);
            taskListLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one TaskItem per tag, in RecordDao's tag order, and appends it to taskItems. Expects
     * setupViews to have created taskItems and tagNames first.
     */
    public void loadTasks() {
        RecordDao recordDao = new RecordDao(this);
        records = recordDao.getRecords();
        tags = recordDao.getTags();
        // Maps each tag name to its total seconds; every tag starts at 0, so tags without records
        // still get an entry.
        HashMap<String, Integer> map = new HashMap<>();
        for (Tag t: tags) {
            if (t.getName() != null) {
                noTags = false;
            }
            map.put(t.getName(), 0);
            tagNames.add(t.getName());
        }
        // Each record's seconds are added to its tag's total: records of 600 s and 900 s for one
        // tag leave 1500 s, shown as 25 minutes.
        for (Record r: records) {
            int time = map.get(r.getTagName());
            time += r.getSeconds();
            map.put(r.getTagName(), time);
        }

        // Colors are assigned by the tag's position modulo five, so the sixth tag reuses the first
        // color.
        int[] colors = {R.drawable.task_list1, R.drawable.task_list2,
                R.drawable.task_list3, R.drawable.task_list4, R.drawable.task_list5};

        for (Tag tag: tags) {
            int cycleCount = 0;
            TaskItem item = new TaskItem();
            item.setName(tag.getName());

            if (map.get(tag.getName()) == 0) {
                item.setMinutes(0);
            }
            else {
                item.setMinutes(map.get(tag.getName()) / 60);
                }
            item.setColor(colors[tags.indexOf(tag) % colors.length]);
            item.setGoal(tag.getTomatoMinutes());
            item.setDescription(tag.getDescription());
            item.setCycle(tag.getRepeatType());
            item.setId(tag.getId());

            // The current date goes through TimeUtils, so it is compared with record dates in the
            // same way.
            Date date = new Date();
            int currentYear = TimeUtils.getYear(date);
            int currentMonth = TimeUtils.getMonth(date) + 1;
            int currentDay = TimeUtils.getMonthDay(date);
            int currentWeek = TimeUtils.getWeek(date);
            for (Record r: records) {
                if (r.getTagName().equals(tag.getName())) {
                    int year = TimeUtils.getYear(r.getDate());
                    int month = TimeUtils.getMonth(r.getDate()) + 1;
                    int day = TimeUtils.getMonthDay(r.getDate());
                    int week = TimeUtils.getWeek(r.getDate());
                    // The repeat type picks which records count: 0 counts all of the tag's
                    // records, 1 only today's, 2 only those in this week of this year, and 3 only
                    // those in this month of this year. Any other value leaves the count at 0.
                    switch (item.getCycle()) {
                        case 0:
                            cycleCount++;
                            break;
                        case 1:
                            if (year == currentYear && month == currentMonth && day == currentDay) {
                                cycleCount++;
                            }
                            break;
                        case 2:
                            if (year == currentYear && week == currentWeek) {
                                cycleCount ++;
                            }
                            break;
                        case 3:
                            if (year == currentYear && month == currentMonth) {
                                cycleCount++;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            item.setCount(cycleCount);
            taskItems.add(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only a back press with repeat count 0 is handled here, and it returns true so the
        // default back handling does not run. Other keys and repeats go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {	//按下返回键，显示底部退出对话框
            showExitDialog();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }



    private void showExitDialog() {
        ExitDialogFragment fragment = new ExitDialogFragment();
        fragment.show(getFragmentManager(), "BottomExitDialogFragment");
    }

    @Override
    public void initRemoveAdButton() {
        ImageView ivRemoveAd = (ImageView) findViewById(R.id.action_ad);
        // The remove-ad view may be absent from the layout, hence the null check.
        if (null != ivRemoveAd) {
            if ("com.lordavia.focusontime.pro".equals("com.lordavia.focusontime.pro")
                    || getAppPreferences().getBoolean("KEY_IS_BUY_REMOVE_AD", false) || MyApp.isAdFree()) {
                ivRemoveAd.setVisibility(View.GONE);
            }
            // The click listener is attached even when the button has been hidden.
            ivRemoveAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdLauncher.getInstance().launch(TaskActivity.this);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the whole screen, so an intent delivered to this instance shows the current
        // tags.
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 检查是否到期
        SharedPreferences prefs = getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);

        // A missing expiry time defaults to -1, which counts as expired, as does any time at or
        // before now. The ad layout shows only when a banner exists, the no-ad period has expired
        // and removal was not bought.
        long expireTime = prefs.getLong("KEY_NO_AD_EXPIRE", -1);
        boolean expired = (expireTime == -1 || System.currentTimeMillis() >= expireTime);
        if (adView != null && expired && !prefs.getBoolean("KEY_IS_BUY_REMOVE_AD", false)) {
            adLayout.setVisibility(View.VISIBLE);
        } else {
            adLayout.setVisibility(View.GONE);
        }
        // The banner is resumed even when its layout is hidden.
        if (adView != null) adView.resume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused here and destroyed in onDestroy; both calls are skipped when no
        // banner was created.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 百分比格式化类
    private class PercentFormatter {
        /**
         * The pattern keeps one decimal place and groups thousands with the default locale's
         * symbols, so 90 gives "90.0" and 1234.56 gives "1,234.6".
         */
        private DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.0");
        /**
         * 将数字格式化为百分比格式
         * @param original 原来的百分比
         * @return 格式化之后字符串
         */
        public String formatPercent(float original){
            // Only appends the percent sign; callers pass a value already multiplied by 100.
            return decimalFormat.format(original) + "%";
        }
    }
}
