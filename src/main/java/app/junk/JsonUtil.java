/*
 * Holds a pretty-printing and a compact Gson, built once at class load, and parses JSON into a
 * requested class.
 */
package app.junk;

import com.google.gson.Gson;

public final class JsonUtil {

  private static final Gson prettyGson = createGson(true);

  private static final Gson compactGson = createGson(false);

  private static Gson createGson(boolean pretty) {
    com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
    if (pretty) {
      builder.setPrettyPrinting();
    }
    return builder.create();
  }

  public static <T> T fromJson(String json, Class<T> limitClass) {
    // Pretty printing changes only output, so parsing is unaffected.
    return prettyGson.fromJson(json, limitClass);
  }
}
