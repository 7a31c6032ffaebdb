/*
 * Abstract shape that draws itself onto a canvas with a paint supplied by the caller.
 */
package com.easy.clean.security.junk.view;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 物体绘制基类
 */
public abstract class BodyPainter {

    public abstract void draw(Canvas canvas, Paint paint);
}
