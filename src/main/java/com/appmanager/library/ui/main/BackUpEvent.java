package com.appmanager.library.ui.main;

/**
 * Posted on EventBus when an app's APK has been backed up.
 */
public class BackUpEvent {

    private final String packageName;

    public BackUpEvent(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
