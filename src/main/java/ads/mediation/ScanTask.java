package ads.mediation;

/**
 * A card's running scan, which its screen stops when it leaves the foreground.
 */
public class ScanTask {

    private volatile boolean stopped;

    public void stop() {
        stopped = true;
    }
}
