/*
 * Immutable holder for a point array, a stroke width and an alpha. The array is stored as given,
 * not copied, so later changes to it show through getPts.
 */
package com.bravitro.iptv.ui;

final class Wave {
    private final float alpha;
    private final float[] pts;
    private final float width;

    public Wave(float[] pts, float width, float alpha) {
        this.pts = pts;
        this.width = width;
        this.alpha = alpha;
    }

    public final float getAlpha() {
        return this.alpha;
    }

    public final float[] getPts() {
        return this.pts;
    }

    public final float getWidth() {
        return this.width;
    }
}
