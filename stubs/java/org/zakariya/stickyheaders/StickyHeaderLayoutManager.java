/*
 * Stand-in for org.zakariya.stickyheaders.StickyHeaderLayoutManager (the "stickyheaders" library,
 * not served by Maven Central). Own code, only the called constructor: a vertical list layout for
 * a SectioningAdapter. Section headers scroll with their rows instead of sticking to the top.
 */
package org.zakariya.stickyheaders;

import androidx.recyclerview.widget.LinearLayoutManager;

public class StickyHeaderLayoutManager extends LinearLayoutManager {

    public StickyHeaderLayoutManager() {
        // LinearLayoutManager keeps no reference to the context it is given.
        super(null, VERTICAL, false);
    }
}
