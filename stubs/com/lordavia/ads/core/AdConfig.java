/*
 * STAND-IN for the maker's ad library (outside code): only the banner size that the screens set.
 */
package com.lordavia.ads.core;

public final class AdConfig {

    private AdConfig() {
    }

    /** A banner's size in pixels. */
    public static final class AdSize {
        public static final AdSize BANNER = new AdSize(320, 50);

        private int width;
        private int height;

        private AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
