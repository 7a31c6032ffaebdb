package app.junk;

/**
 * A page of the app manager that hears about package changes. AppManagerActivity calls
 * onAppAdded or onAppRemoved for each package broadcast, then refreshOnReceive.
 */
public interface AppChangeListener {

    void refreshOnReceive();

    void onAppAdded(String packageName, boolean replacing);

    void onAppRemoved(String packageName);
}
