/*
 * Carries over EventBus whether the ignore list is empty. The no-argument constructor leaves the
 * flag false, and ItemWrapper only holds one BigFile.
 */
package com.easy.cleaner.bigfilemanager.ui;

import app.junk.BigFile;

public class IgnoreListEmptyEvent {

    private boolean empty;

    public IgnoreListEmptyEvent(){}

    public IgnoreListEmptyEvent(boolean isEmpty) {
        this.empty = isEmpty;
    }

    public boolean isEmpty() {
        return empty;
    }

    public static class ItemWrapper{
        private BigFile item;
        public ItemWrapper(BigFile item) {
            this.item = item;
        }
        public BigFile getItem() {
            return item;
        }
    }
}
