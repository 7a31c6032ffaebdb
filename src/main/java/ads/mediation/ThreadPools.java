package ads.mediation;

import java.util.concurrent.Executor;

/**
 * The background executor the power-optimize engine names: the app's default worker pool
 * ({@link app.junk.ThreadPools#defaultPool()}).
 */
public class ThreadPools {

    public static Executor background() {
        return app.junk.ThreadPools.defaultPool()::execute;
    }
}
