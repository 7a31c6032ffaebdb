package com.easy.clean.security.feature.phoneBoost;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.easy.clean.security.view.BaseParticleView;

import java.util.Random;

/**
 * Boosting animation: particles are spawned at random points of a source rectangle and fly towards
 * a target point, where they disappear. start() runs it frame by frame until stop(); particles in
 * flight then finish their way.
 */
public class ParticleAnimView extends BaseParticleView {
    /** Particles spawned per frame while running. */
    private static final int SPAWN_PER_FRAME = 2;
    /** Frames a particle takes from its spawn point to the target. */
    private static final int FLIGHT_FRAMES = 40;

    private final Random random = new Random();
    private RectF sourceBounds = new RectF();
    private PointF target = new PointF();
    private ValueAnimator frameAnimator;
    private boolean spawning;

    public ParticleAnimView(Context context) {
        this(context, null);
    }

    public ParticleAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParticleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBoundsAndTarget(RectF sourceBounds, PointF target) {
        this.sourceBounds = new RectF(sourceBounds);
        this.target = new PointF(target.x, target.y);
    }

    public void start() {
        spawning = true;
        if (frameAnimator != null && frameAnimator.isRunning()) {
            return;
        }
        frameAnimator = ValueAnimator.ofFloat(0f, 1f);
        frameAnimator.setDuration(1000);
        frameAnimator.setRepeatCount(ValueAnimator.INFINITE);
        frameAnimator.setInterpolator(new LinearInterpolator());
        frameAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                nextFrame();
            }
        });
        frameAnimator.start();
    }

    /**
     * Stops spawning; the animator ends once the last particle has reached the target.
     */
    public void stop() {
        spawning = false;
        if (particles.isEmpty() && frameAnimator != null) {
            frameAnimator.cancel();
        }
    }

    private void nextFrame() {
        if (spawning) {
            for (int i = 0; i < SPAWN_PER_FRAME; i++) {
                float x = sourceBounds.left + random.nextFloat() * sourceBounds.width();
                float y = sourceBounds.top + random.nextFloat() * sourceBounds.height();
                float radius = 2 + random.nextInt(5);
                int alpha = 0x80 + random.nextInt(0x80);
                particles.add(Particle.obtain(radius, x, y, (target.x - x) / FLIGHT_FRAMES,
                        (target.y - y) / FLIGHT_FRAMES, (alpha << 24) | 0xffffff));
            }
        }
        for (Particle particle : particles) {
            particle.x += particle.speedX;
            particle.y += particle.speedY;
            // A particle is gone once it has passed the target along its direction of flight.
            boolean passedX = particle.speedX >= 0 ? particle.x >= target.x : particle.x <= target.x;
            boolean passedY = particle.speedY >= 0 ? particle.y >= target.y : particle.y <= target.y;
            if (passedX && passedY) {
                particles.remove(particle);
            }
        }
        if (!spawning && particles.isEmpty() && frameAnimator != null) {
            frameAnimator.cancel();
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        spawning = false;
        particles.clear();
        if (frameAnimator != null) {
            frameAnimator.cancel();
        }
    }
}
