/*
 * Rounded-rectangle painter whose top-left corner and size are public, so WorldBodyView can move
 * it. Its colour is one of three fixed values, picked at random.
 */
package com.easy.clean.security.junk.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.Random;

public class RectBody extends BodyPainter {
    public float left;
    public float top;
    public float width;
    public float height;
    public int color;
    public int reserved = 0;
    public final static int[] COLORS = {0xFF5A77B5, 0xFF7F9CDA, 0xFFA4C1FF};

    public RectBody(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        Random r = new Random();
        this.color = COLORS[r.nextInt(3)];
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The right and bottom edges come from the stored width and height, and the corners are
        // rounded with an 8-pixel radius.
        RectF rectF = new RectF(left, top, left + width, top + height);
        canvas.drawRoundRect(rectF, 8, 8, paint);
    }
}
