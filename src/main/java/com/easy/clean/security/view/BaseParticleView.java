/*
 * Draws a list of particles as filled anti-aliased circles and provides a small static pool for
 * creating them. Callers or subclasses add Particle objects to the shared particles list and
 * trigger a redraw. onDraw reads only each particle's position, radius and color; the speed fields
 * are carried for whatever code moves the particles.
 */
package com.easy.clean.security.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaseParticleView extends View {
    /**
     * Copy-on-write list, so onDraw iterates over a snapshot and code that changes the list during
     * a draw does not cause a concurrent modification error.
     */
    protected CopyOnWriteArrayList<Particle> particles = new CopyOnWriteArrayList<>();
    /**
     * One paint is reused for every circle, and only its color changes per particle.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseParticleView(Context context) {
        this(context, null);
    }

    public BaseParticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseParticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Particle particle : particles) {
            paint.setColor(particle.color);
            canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
        }
    }

    public static class Particle {
        /**
         * Static, so it is shared by all views; obtain takes instances from the front of this
         * list.
         */
        private static final LinkedList<Particle> pool = new LinkedList<Particle>();
        public float x;
        public float y;
        public float speedX;
        public float speedY;
        public float radius;
        public int color;

        public Particle() {

        }

        public Particle(float radius, float x, float y) {
            this.radius = radius;
            this.x = x;
            this.y = y;
            // Opaque white, with all alpha and color bits set.
            color = 0xffffffff;
        }

        public void reset(float radius, float x, float y, float speedX, float speedY, int color) {
            this.radius = radius;
            this.x = x;
            this.y = y;
            this.speedX = speedX;
            this.speedY = speedY;
            this.color = color;
        }

        public static Particle obtain(float radius, float x, float y, float speedX, float speedY, int color) {
            // refill the pool with 50 fresh particles once it runs empty
            if (pool.size() == 0) {
                for (int i = 0; i < 50; i++) {
                    pool.add(new Particle());
                }
            }
            // The pool is non-empty here after the refill, so poll returns a particle rather than
            // null. reset then overwrites every field, so state from an earlier use cannot leak
            // through.
            Particle particle = pool.poll();
            particle.reset(radius, x, y, speedX, speedY, color);
            return particle;
        }

        public static void clearPool() {
            // Drops the pooled instances, so the next obtain builds a new batch of 50.
            pool.clear();
        }
    }
}
