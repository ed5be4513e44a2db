/*
 * A dialog whose figures all arrive as ready-made strings. The constructor sets the layout, fills
 * the six values and wires delete and edit to one listener. setTitle, setIcon and setBackground
 * return the dialog, so a caller can chain them before show.
 */
package com.lordavia.focusontime.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.focusontime.pro.R;

/**
 * A tag's details: today's and all-time count, time and percentage, with delete and edit.
 */
public class TaskDialog extends Dialog {

    /**
     * The dialog never closes itself on delete or edit; the listener receives it so it can dismiss
     * it.
     */
    public interface TaskDialogListener {
        /** operation: true to delete the tag, false to edit it. */
        void onAction(Dialog dialog, boolean operation);
    }

    public TaskDialog(Context context, int theme, String todayCount, String todayTime,
                      String todayPercent, String tagCount, String tagTime, String tagPercent,
                      final TaskDialogListener listener) {
        // The layout must be set before setText, which looks up its views in it.
        super(context, theme);
        setContentView(R.layout.task_dialog);
        setText(R.id.today_count, todayCount);
        setText(R.id.today_time, todayTime);
        setText(R.id.today_percent, todayPercent);
        setText(R.id.tag_count, tagCount);
        setText(R.id.tag_time, tagTime);
        setText(R.id.tag_percent, tagPercent);
        findViewById(R.id.dialog_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction(TaskDialog.this, true);
            }
        });
        findViewById(R.id.dialog_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAction(TaskDialog.this, false);
            }
        });
    }

    public TaskDialog setTitle(String title) {
        setText(R.id.dialog_title, title);
        return this;
    }

    /**
     * icon is a drawable resource id for the dialog's icon view.
     */
    public TaskDialog setIcon(int icon) {
        ((ImageView) findViewById(R.id.dialog_icon)).setImageResource(icon);
        return this;
    }

    /**
     * The background resource applies to the dialog's root view, behind every other view.
     */
    public TaskDialog setBackground(int background) {
        findViewById(R.id.dialog_root).setBackgroundResource(background);
        return this;
    }

    /**
     * Every id passed must be a TextView in R.layout.task_dialog, and the text is shown as given,
     * with no formatting.
     */
    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }
}
