/*
 * Runs a JBox2D world on a background thread: shapes spawn above the top edge, fall under gravity
 * and pile up between a floor and two side walls. Every 30 ms, under worldLock, the thread steps
 * the world and copies body positions into the painters stored as user data. It then posts a
 * redraw, and onDraw paints those painters. Physics works in meters and drawing in pixels, linked
 * by scale.
 */
package com.easy.clean.security.junk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.easy.antivirus.clean.security.R;
import com.easy.clean.security.util.AppUtils;

import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;

public class WorldBodyView extends View {

    private DrawThread drawThread;
    private int viewWidth;
    private int viewHeight;

    /**
     * The counter is reset to 0 and then incremented in the same tick, so a body spawns every
     * fourth tick, about every 120 ms.
     */
    private final int spawnInterval = 4;
    private int spawnCounter = 0;
    /**
     * Pixels per physics meter: a body at x 5.0 m is drawn at 450 px.
     */
    private final float scale = 90;
    private Random random = null;
    private boolean spawnPaused = false;
    private boolean drawPolygon = false;
    private boolean resetRequested = false;


    /**
     * Copy-on-write lets the UI thread iterate while the physics thread adds bodies; each loop
     * sees a snapshot.
     */
    private List<Body> bodies = new CopyOnWriteArrayList<Body>();
    private Vec2 gravity = new Vec2(0, 10.0f);
    private final Object worldLock = new Object();
    private final Object drawLock = new Object();
    private World world = new World(gravity);
    private Paint paint;

    public WorldBodyView(Context context) {
        this(context, null);
    }

    public WorldBodyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorldBodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        random = new Random();
    }

    /**
     * Only a reset clears the pause; the thread also pauses by itself once there are more than 30
     * bodies.
     */
    public void pauseSpawning() {
        spawnPaused = true;
    }

    /**
     * Handled on the next tick under worldLock: a fresh world, new walls, and spawning resumes.
     */
    public void requestReset() {
        resetRequested = true;
    }

    /**
     * The loop checks the flag once per pass, so the thread ends after its current tick or sleep.
     */
    public void stopDrawThread() {
        if (drawThread != null) {
            drawThread.running = false;
        }
    }

    private void drawBodies(Canvas canvas) {
        synchronized (drawLock) {
            for (Body b : bodies) {
                // Walls carry RectBody painters too, but with colour 0, which is fully
                // transparent, so only the falling shapes show.
                if (b.m_userData instanceof BodyPainter) {
                    ((BodyPainter) b.m_userData).draw(canvas, paint);
                }
            }
        }
    }

    private void createWalls() {
        // On a 900 × 1600 view, the floor spans x 5 to 895 at y 1590, and the 3 px side walls run
        // down from y 10 at x 5 and x 895.
        bodies.clear();
        createBoxBody(5, this.getHeight() - 10, this.getWidth() - 10, 2, 0.5f, true);
        createBoxBody(5, 10f, 3, this.getHeight(), 0.5f, true);
        createBoxBody(this.getWidth() - 5, 10f, 3, this.getHeight(), 0.5f, true);

    }

    public void setDrawPolygon(boolean value) {
        drawPolygon = value;
    }


    /**
     * The walls and spawn ranges depend on the size, so the world and thread are set up the first
     * time a size arrives. In edit mode or on low-performance devices the view is hidden instead.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();

        if (drawThread == null) {

            if (isInEditMode() || AppUtils.isLowPerformance()) {
                setVisibility(View.GONE);
            } else {

                synchronized (worldLock) {
                    createWalls();
                }

                drawThread = new DrawThread();
                drawThread.running = true;
                drawThread.start();
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The first start happens in onSizeChanged; this only replaces a thread stopped by detach,
        // and keeps the existing world.
        if (drawThread != null && !drawThread.running) {
            drawThread = new DrawThread();
            drawThread.running = true;
            drawThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (drawThread != null) {
            drawThread.running = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(getResources().getColor(R.color.bb));
        drawBodies(canvas);
    }


    private class DrawThread extends Thread {
        volatile boolean running;

        DrawThread() {
            super("WorldBodyDrawThread");
        }

        @Override
        public void run() {
            super.run();
            long start = SystemClock.uptimeMillis();
            final int interval = 30;//时间间隔

            while (running) {

                // Fixed 30 ms ticks: when behind, start moves one interval and the next tick runs
                // at once. For example, 75 ms elapsed runs two ticks, leaving 15 ms, then sleeps
                // 15 ms. The sleep is never shorter than 2 ms.
                long elapasedTime = SystemClock.uptimeMillis() - start;
                if (elapasedTime > interval) {
                    start += interval;
                    synchronized (worldLock) {
                        if (resetRequested) {
                            world = new World(gravity);
                            createWalls();

                            spawnPaused = false;
                            resetRequested = false;
                        }

                        if (!spawnPaused && spawnCounter >= spawnInterval) {
                            // Random bounds must be positive, so circle spawning needs viewHeight
                            // of at least 20 and viewWidth of at least 3. With height 1000,
                            // circles get a radius of 20 to 69 px, start up to 249 px above the
                            // top, and land in the middle third of the width.
                            int radius = viewHeight / 25 + random.nextInt(viewHeight / 10);
                            if (drawPolygon) {
                                createBoxBody(viewWidth / 3 + random.nextInt(viewWidth / 3),
                                        -random.nextInt(viewHeight / 4), radius, radius, 0.3f, false);
                            } else {
                                createCircleBody(viewWidth / 3 + random.nextInt(viewWidth / 3),
                                        -random.nextInt(viewHeight / 4), viewHeight / 50 + random.nextInt(viewHeight / 20), false);
                            }

                            spawnCounter = 0;
                        }

                        // The count includes the three walls; past 30, spawning stays paused until
                        // a reset.
                        if (bodies.size() > 30) {
                            spawnPaused = true;
                        }

                        spawnCounter++;

                        stepWorld();
                        postInvalidate();
                    }
                    // 已推进一帧，立即检查下一帧，不休眠
                    continue;
                }

                long sleepTime = interval - elapasedTime;
                try {
                    Thread.sleep(Math.max(2, sleepTime));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Each 30 ms tick advances 1/60 s of simulated time, with 10 velocity and 8 position
     * iterations.
     */
    private void stepWorld() {
        // 以固定的时间步长推进物理世界
        world.step(1 / 60f, 10, 8);
        Body node = world.getBodyList();
        int step = 1;
        // Walks the world's linked body list. Starting step at 1 limits the walk to getBodyCount()
        // - 1 bodies, and it stops at the first body with no user data.
        while (step < world.getBodyCount() && node != null && node.m_userData != null) {
            if (node.m_userData instanceof RectBody) {
                RectBody rect = (RectBody) node.m_userData;
                // Box2D positions are body centres in meters; scaling, then subtracting half the
                // size, gives the painter's top-left pixel.
                rect.left = node.getPosition().x * scale - rect.width / 2;
                rect.top = node.getPosition().y * scale - rect.height / 2;
            }

            if (node.m_userData instanceof CircleBody) {
                CircleBody circle = (CircleBody) node.m_userData;
                circle.centerX = node.getPosition().x * scale;
                circle.centerY = node.getPosition().y * scale;
            }

            node = node.m_next;
            step++;
        }
    }

    private void createCircleBody(float x, float y, float radius, boolean staticOrNot) {
        CircleShape shape = new CircleShape();
        // The shape and position are converted to meters, while the painter keeps the pixel values
        // passed in.
        shape.m_radius = radius / scale;
        FixtureDef fixDef = new FixtureDef();
        if (staticOrNot) {
            fixDef.density = 0f;
        } else {
            fixDef.density = 1f;
        }
        fixDef.friction = 0.8f;
        fixDef.restitution = 0.3f;
        fixDef.shape = shape;

        BodyDef defBody = new BodyDef();
        defBody.type = staticOrNot ? BodyType.STATIC : BodyType.DYNAMIC;
        defBody.position.set(x / scale, y / scale);

        Body body = world.createBody(defBody);

        if (body != null) {
            body.applyLinearImpulse(new Vec2(0f, 10f), body.getWorldCenter());
            body.createFixture(fixDef);
            body.m_userData = new CircleBody(x, y, radius);
        }

        bodies.add(body);

    }


    private void createBoxBody(float x, float y, float width, float height, float restitution, boolean staticOrNot) {
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents and the body sits at the box centre, so x and y act as the
        // top-left corner in pixels. The floor at (5, 1590), sized 890 × 2, centres at (5.0,
        // 17.68) m.
        shape.setAsBox((width / 2) / scale, (height / 2) / scale);
        FixtureDef fixDef = new FixtureDef();

        if (staticOrNot) {
            fixDef.density = 0f;
        } else {
            fixDef.density = 1f;
        }

        fixDef.friction = 0.1f;
        fixDef.restitution = restitution;
        fixDef.shape = shape;

        BodyDef defBody = new BodyDef();
        defBody.type = staticOrNot ? BodyType.STATIC : BodyType.DYNAMIC;
        defBody.position.set((width / 2 + x) / scale, (height / 2 + y) / scale);

        Body b = world.createBody(defBody);

        if (b != null) {
            b.applyLinearImpulse(new Vec2(0f, 10f), b.getWorldCenter());
            b.createFixture(fixDef);
            RectBody rect = new RectBody(x, y, width, height);

            if (staticOrNot) {
                rect.color = 0;
            }

            b.m_userData = rect;
        }

        bodies.add(b);
    }

}
