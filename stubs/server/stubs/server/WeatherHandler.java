// Part of the stand-in server (see ApiServer): the weather server. From its own small table of cities it resolves
// coordinates to the nearest city (GET weather?lat&longt), answers that city's current weather and tomorrow's
// forecast by its location key (GET weather?l=...), and locates a caller by IP address (GET ip/location; the
// loopback address is placed in the first city). Weather requests must carry the "token" header whose MD5 is the
// URL's sign parameter.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WeatherHandler implements ApiServer.Route {
    /** One city of the server's table, with the climate its weather is worked out from. */
    public static class City {
        public final String id, country, state, name, key;
        public final double latitude, longitude;
        public final int tempC, spreadC, humidity, windMph, visibilityKm;
        public final String condition, icon;

        City(String id, String country, String state, String name, String key, double latitude, double longitude,
             int tempC, int spreadC, String condition, String icon, int humidity, int windMph, int visibilityKm) {
            this.id = id;
            this.country = country;
            this.state = state;
            this.name = name;
            this.key = key;
            this.latitude = latitude;
            this.longitude = longitude;
            this.tempC = tempC;
            this.spreadC = spreadC;
            this.condition = condition;
            this.icon = icon;
            this.humidity = humidity;
            this.windMph = windMph;
            this.visibilityKm = visibilityKm;
        }
    }

    private final List<City> cities = new ArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    public WeatherHandler() {
        cities.add(new City("1001", "GB", "England", "London", "/q/zmw:00000.1.03772", 51.5074, -0.1278, 14, 6, "Mostly Cloudy", "mostlycloudy", 76, 9, 10));
        cities.add(new City("1002", "US", "NY", "New York", "/q/zmw:10001.1.99999", 40.7128, -74.0060, 18, 8, "Partly Sunny", "partlysunny", 58, 11, 16));
        cities.add(new City("1003", "JP", "Tokyo", "Tokyo", "/q/zmw:00000.1.47662", 35.6762, 139.6503, 21, 7, "Rain", "rain", 81, 7, 8));
        cities.add(new City("1004", "EG", "Cairo", "Cairo", "/q/zmw:00000.1.62366", 30.0444, 31.2357, 31, 11, "Clear", "clear", 24, 8, 20));
        cities.add(new City("1005", "RU", "Moscow", "Moscow", "/q/zmw:00000.1.27612", 55.7558, 37.6173, -6, 5, "Snow", "snow", 88, 12, 4));
        cities.add(new City("1006", "AU", "NSW", "Sydney", "/q/zmw:00000.1.94767", -33.8688, 151.2093, 23, 6, "Sunny", "sunny", 62, 13, 18));
    }

    /** The query strings of the weather and location requests received, in order. */
    public List<String> requests() {
        return requests;
    }

    public List<City> cities() {
        return cities;
    }

    @Override
    public boolean handle(HttpExchange exchange, String path, String body) throws IOException {
        if (path.equals("/ip/location")) {
            City city = cityOfAddress(exchange.getRemoteAddress().getAddress().getHostAddress());
            JsonObject coordinate = new JsonObject();
            coordinate.addProperty("latitude", city.latitude);
            coordinate.addProperty("longitude", city.longitude);
            ApiServer.send(exchange, 200, coordinate.toString());
            return true;
        }
        if (!path.equals("/weather")) {
            return false;
        }
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? "" : query);
        Map<String, String> params = parseQuery(query);
        String token = exchange.getRequestHeaders().getFirst("token");
        if (token == null || !md5(token).equals(params.get("sign"))) {
            ApiServer.send(exchange, 200, ApiHandler.error(401, "bad sign"));
            return true;
        }
        if (params.containsKey("l")) {
            City city = cityOfKey(params.get("l"));
            if (city == null) {
                ApiServer.send(exchange, 200, ApiHandler.error(404, "unknown location"));
            } else {
                ApiServer.send(exchange, 200, ApiHandler.ok(weatherOf(city)));
            }
            return true;
        }
        try {
            double latitude = Double.parseDouble(params.get("lat"));
            double longitude = Double.parseDouble(params.get("longt"));
            ApiServer.send(exchange, 200, ApiHandler.ok(locationOf(nearest(latitude, longitude))));
        } catch (NullPointerException | NumberFormatException e) {
            ApiServer.send(exchange, 200, ApiHandler.error(400, "no location given"));
        }
        return true;
    }

    City cityOfAddress(String address) {
        // Only the loopback address is known here; it is placed in the first city of the table.
        return cities.get(0);
    }

    City cityOfKey(String key) {
        for (City city : cities) {
            if (city.key.equals(key)) return city;
        }
        return null;
    }

    City nearest(double latitude, double longitude) {
        City best = null;
        double bestKm = Double.MAX_VALUE;
        for (City city : cities) {
            double km = distanceKm(latitude, longitude, city.latitude, city.longitude);
            if (km < bestKm) {
                bestKm = km;
                best = city;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static JsonObject locationOf(City city) {
        JsonObject location = new JsonObject();
        location.addProperty("CityInfoId", city.id);
        location.addProperty("country", city.country);
        location.addProperty("state", city.state);
        location.addProperty("city", city.name);
        location.addProperty("l", city.key);
        return location;
    }

    /** Current observation and tomorrow's forecast of a city, in the shape the app parses. */
    static JsonObject weatherOf(City city) {
        JsonObject displayLocation = new JsonObject();
        displayLocation.addProperty("full", city.name + ", " + city.state);
        displayLocation.addProperty("city", city.name);
        JsonObject current = new JsonObject();
        current.add("display_location", displayLocation);
        current.addProperty("weather", city.condition);
        current.addProperty("icon", city.icon);
        current.addProperty("temp_c", city.tempC);
        current.addProperty("feelslike_c", city.tempC - (city.windMph > 10 ? 2 : 0));
        current.addProperty("relative_humidity", city.humidity + "%");
        current.addProperty("wind_mph", String.valueOf(city.windMph));
        current.addProperty("visibility_km", String.valueOf(city.visibilityKm));

        int high = city.tempC + city.spreadC / 2;
        int low = high - city.spreadC;
        JsonObject day = new JsonObject();
        JsonObject date = new JsonObject();
        date.addProperty("weekday", "tomorrow");
        day.add("date", date);
        day.add("high", temperature(high));
        day.add("low", temperature(low));
        JsonObject wind = new JsonObject();
        wind.addProperty("mph", city.windMph);
        day.add("avewind", wind);
        day.addProperty("conditions", city.condition);
        day.addProperty("avehumidity", city.humidity);
        JsonArray days = new JsonArray();
        days.add(day);
        JsonObject simple = new JsonObject();
        simple.add("forecastday", days);
        JsonObject forecast = new JsonObject();
        forecast.add("simpleforecast", simple);

        JsonObject weather = new JsonObject();
        weather.add("current_observation", current);
        weather.add("forecast", forecast);
        return weather;
    }

    private static JsonObject temperature(int celsius) {
        JsonObject t = new JsonObject();
        t.addProperty("celsius", celsius);
        t.addProperty("fahrenheit", Math.round(celsius * 9 / 5.0f + 32));
        return t;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format(Locale.US, "%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
