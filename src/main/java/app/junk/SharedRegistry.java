/*
 * Holds a process-wide map from string keys to arbitrary objects, such as native ads handed to
 * their display activity. The holder class creates the single instance on first getInstance()
 * call, which class initialization makes happen once. Entries persist until remove() is called,
 * and put() with an existing key replaces the old value.
 */
package app.junk;

import java.util.HashMap;

public class SharedRegistry {

    private SharedRegistry() {}

    private HashMap<String, Object> values = new HashMap<>();

    public static SharedRegistry getInstance() {
        return SharedRegistryHolder.instance;
    }

    private static class SharedRegistryHolder {
        private static SharedRegistry instance = new SharedRegistry();
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
