/*
 * Callback that receives a path string once one has been selected.
 */
package com.easy.clean.security.feature.storage;

public interface PathCallback {
    void onPathSelected(String path);
}
