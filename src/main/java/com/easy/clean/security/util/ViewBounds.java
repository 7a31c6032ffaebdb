package com.easy.clean.security.util;

import android.view.View;

public class ViewBounds {

    /**
     * Whether a point in screen coordinates (as MotionEvent.getRawX/getRawY give them) lies inside
     * the view's area on screen.
     */
    public static boolean isPointInView(View view, float x, float y) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }
}
