/*
 * STAND-IN for the maker's ad library (outside code, an ad service): the banner is a plain grey
 * box of its size with the word "Ad" once loaded; it fetches nothing.
 */
package com.lordavia.ads.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdBanner extends TextView {
    private final AdConfig.AdSize size;

    public AdBanner(Context context, AdConfig.AdSize size) {
        super(context);
        this.size = size;
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void loadAd() {
        setBackgroundColor(Color.GRAY);
        setText("Ad");
    }

    public void resume() {
        setEnabled(true);
    }

    public void pause() {
        setEnabled(false);
    }

    public void destroy() {
        setText("");
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(size.getWidth(), size.getHeight());
    }
}
