package app.junk;

import ads.mediation.AdListener;
import ads.mediation.AdSize2;

/**
 * AdLoader's state of one placement name: the listener and container of the latest request,
 * whether a load is running, the layer being tried (-1 when none), the layer whose ad is cached,
 * the retries after a final failure and when the latest load started.
 */
class PlacementState {
    AdListener listener;
    AdSize2 container;
    boolean loading = false;
    int currentLayer = -1;
    int cachedLayer = 9999;
    int retryCount = 0;
    long loadStartTime = 0;
}
