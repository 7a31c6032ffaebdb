/*
 * Holds two reusable Gson instances, one compact and one pretty-printing. getGson picks one of
 * them, and fromJson always parses with the compact one.
 */
package app.junk;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared Gson instances for the config beans.
 */
public class GsonUtils {

    private static final Gson gson = new GsonBuilder().create();
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();

    public static Gson getGson(boolean pretty) {
        return pretty ? prettyGson : gson;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
