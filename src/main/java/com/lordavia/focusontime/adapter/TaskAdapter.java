/*
 * Binds TaskItem values into rows of a caller-given layout, reusing recycled rows. Tapping a row's
 * start control calls the listener set by setOnTaskClickListener with that row's position; other
 * taps on the row are left to the ListView.
 */
package com.lordavia.focusontime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordavia.focusontime.db.model.TaskItem;
import com.lordavia.focusontime.pro.R;

import java.util.List;

/**
 * The task list's rows: the tag's colour, name, description, its count in the cycle and its total
 * minutes, with a start control. A tap elsewhere on a row is the list's own item click.
 */
public class TaskAdapter extends ArrayAdapter<TaskItem> {

    public interface OnTaskClickListener {
        void onTaskClick(int position);
    }

    private final int layout;
    /**
     * It is called without a null check, so it must be set before any start control can be tapped.
     */
    private OnTaskClickListener onTaskClickListener;

    public TaskAdapter(Context context, int layout, List<TaskItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    public void setOnTaskClickListener(OnTaskClickListener listener) {
        onTaskClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old views, and every field below is overwritten so nothing from
        // the previous item shows.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        // getColor is used as an image resource id, and getMinutes as the argument of the
        // R.string.minute format.
        TaskItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.task_color)).setImageResource(item.getColor());
        ((TextView) row.findViewById(R.id.task_name)).setText(item.getName());
        ((TextView) row.findViewById(R.id.task_description)).setText(item.getDescription());
        ((TextView) row.findViewById(R.id.task_count)).setText(String.valueOf(item.getCount()));
        ((TextView) row.findViewById(R.id.task_time)).setText(
                getContext().getString(R.string.minute, item.getMinutes()));
        // The listener is replaced on every bind, so a recycled row reports its current position,
        // not the one it was first built for.
        row.findViewById(R.id.task_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTaskClickListener.onTaskClick(position);
            }
        });
        return row;
    }
}
