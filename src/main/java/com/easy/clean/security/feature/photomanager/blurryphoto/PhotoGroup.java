/*
 * Groups photos under one title with a selected flag that mirrors whether every photo in the group
 * is checked; reading the flag recomputes it from the photos, and setting it checks or unchecks
 * all of them.
 */
package com.easy.clean.security.feature.photomanager.blurryphoto;

import app.junk.PhotoItem;

import java.util.Iterator;
import java.util.List;

public class PhotoGroup {
    private String title;
    private boolean selected;
    private List<PhotoItem> photos;

    public PhotoGroup(String title, boolean selected, List<PhotoItem> photos){
        this.title = title;
        this.selected = selected;
        this.photos = photos;
    }

    public PhotoGroup(){

    }

    public String getTitle(){
        return title;
    }

    public boolean isSelected(){
        // Assigns and returns the recomputed value, so the stored flag is refreshed on every read.
        return this.selected = this.allPhotosSelected();
    }

    public List<PhotoItem> getPhotos(){
        return this.photos;
    }

    /**
     * An empty list counts as all selected; with a null list the stored flag is returned
     * unchanged.
     */
    public boolean allPhotosSelected() {
        if (this.photos != null) {
            boolean allSelected = true;
            Iterator<PhotoItem> iterator = this.photos.iterator();
            while (iterator.hasNext()) {
                if (!iterator.next().isChecked()) {
                    allSelected = false;
                    break;
                }
            }
            this.selected = allSelected;
        }
        return this.selected;
    }

    public void setSelected(boolean selected) {
        // With a null list nothing changes, not even the stored flag.
        if (this.photos != null) {
            for (PhotoItem photo : this.photos) {
                photo.setChecked(selected);
            }
            this.selected = selected;
        }
    }
}
