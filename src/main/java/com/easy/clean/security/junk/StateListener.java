/*
 * Callback that receives scanFinised, telling the listener whether scanning has completed.
 */
package com.easy.clean.security.junk;

public interface StateListener {
    void onStateChanged(boolean scanFinised);
}
