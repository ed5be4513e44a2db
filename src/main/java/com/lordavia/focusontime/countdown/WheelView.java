/*
 * Builds a vertical column of TextView rows, one per item plus offset blank rows at each end, and
 * sizes itself to 2 * offset + 1 rows so the selected row sits in the middle. A scroll maps the
 * scroll position to a row index; select colours that row black and the rest light grey, and tells
 * the listener. Releasing a touch snaps the scroll to the selected row after a short delay.
 */
package com.lordavia.focusontime.countdown;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/**
 * A vertical picker: the items in a column with offset blank rows above and below, the middle
 * row selected. Selecting an item, by scrolling or by setSeletion, reports onSelected with the
 * item's row index, blank rows included.
 */
public class WheelView extends ScrollView {

    /** Told of each selection; index counts the blank rows above the items. */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }

    /**
     * Row height in dp, converted once to pixels in the constructor.
     */
    private static final int ROW_DP = 40;

    private final LinearLayout column;
    private final int rowHeight;
    private List<String> items;
    /**
     * Blank rows above and below the items; with 1, three rows show in all.
     */
    private int offset = 1;
    private int selectedIndex;
    private OnWheelViewListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2, 40 dp become 80 px.
        rowHeight = (int) (ROW_DP * context.getResources().getDisplayMetrics().density);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Call this before setItems, which builds the blank rows from the current offset.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * This must run before any scroll, because onScrollChanged and select read items.
     */
    public void setItems(List<String> items) {
        this.items = items;
        column.removeAllViews();
        for (int i = 0; i < items.size() + 2 * offset; i++) {
            TextView row = new TextView(getContext());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(20);
            boolean blank = i < offset || i >= items.size() + offset;
            row.setText(blank ? "" : items.get(i - offset));
            column.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        }
        // Selects the first item and, if a listener is already set, reports it.
        select(offset);
    }

    /** Selects item i (counted from the first item) and scrolls it to the middle. */
    public void setSeletion(final int i) {
        // i must lie within the items (0 <= i < size), or select throws in items.get.
        select(i + offset);
        // The scroll is posted so it happens after layout. Scroll 0 shows the first item in the
        // middle, so item i lies i rows down. The later onScrollChanged finds the same index and
        // does not report again.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, i * rowHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to whole rows: offset 1 with 80 px rows gives 240 px, or three
        // rows.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(rowHeight * (2 * offset + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Takes the nearest row, shifts it past the blanks and clamps it to the items. With 80 px
        // rows and offset 1, t = 170 gives round(2.125) = 2, so index 3, the third item.
        int index = Math.max(offset, Math.min(items.size() + offset - 1, Math.round((float) t / rowHeight) + offset));
        // Only a change of row is reported, not every pixel of scroll.
        if (index != selectedIndex) {
            select(index);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // settle on the selected row once a fling has slowed down
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Scrolls to the selected item's row measured from the top: index 3 with
                    // offset 1 and 80 px rows scrolls to 160 px.
                    smoothScrollTo(0, (selectedIndex - offset) * rowHeight);
                }
            }, 200);
        }
        return handled;
    }

    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < column.getChildCount(); i++) {
            ((TextView) column.getChildAt(i)).setTextColor(i == selectedIndex ? Color.BLACK : Color.LTGRAY);
        }
        if (listener != null) {
            // selectedIndex minus offset is the item's place in the list.
            listener.onSelected(selectedIndex, items.get(selectedIndex - offset));
        }
    }
}
