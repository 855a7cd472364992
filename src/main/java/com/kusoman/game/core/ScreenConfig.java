/*
 * Holds the logical width and height as mutable statics shared by all readers; the class cannot be
 * instantiated.
 */
package com.kusoman.game.core;

/**
 * The logical screen size that stages, cameras and full-screen art use. It starts at 1280 by
 * 720; GameApp adapts it to the window's aspect ratio at start.
 */
public final class ScreenConfig {
    public static int width = 1280;
    public static int height = 720;

    private ScreenConfig() {
    }
}
