package com.elvatix.adunion.model;

/**
 * Requested native ad size in pixels, or ViewGroup.LayoutParams.MATCH_PARENT / WRAP_CONTENT.
 */
public class NativeAdSize {
    private final int width;
    private final int height;

    /**
     * No range check: any int is kept, including the negative MATCH_PARENT and WRAP_CONTENT.
     */
    public NativeAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
