/*
 * Circle painter filled with one of three fixed colours, picked at random on creation. Its centre
 * is public so WorldBodyView can move it after each physics step.
 */
package com.easy.clean.security.junk.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class CircleBody extends BodyPainter {
    public float centerX;
    public float centerY;
    public float radius;
    public int color;
    public final static int[] COLORS = {0xFF5A77B5, 0xFF7F9CDA, 0xFFA4C1FF};

    public CircleBody(float x, float y, float radius) {
        this.centerX = x;
        this.centerY = y;
        this.radius = radius;
        Random r = new Random();
        // The bound 3 matches the length of COLORS.
        this.color = COLORS[r.nextInt(3)];
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
