package com.lanbero.gamesdk.common.utils.notchtools.core;

/** The screen's notch: its height in pixels, 0 where there is none. */
public class NotchProperty {
    private final int notchHeight;

    public NotchProperty(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public int geNotchHeight() {
        return notchHeight;
    }
}
