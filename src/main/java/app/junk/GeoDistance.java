/*
 * Computes the great-circle distance in kilometres between two latitude/longitude points with the
 * haversine formula, then rounds and debug-logs the result.
 */
package app.junk;

import static java.lang.Math.asin;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class GeoDistance {
  private static double earthRadiusKm = 6378.137;

  private static double toRadians(double d) {
    return d * Math.PI / 180.0;
  }

  /**
   * 计算Latitude和Longitude的距离
   */
  public static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
    double radLat1 = toRadians(lat1);
    double radLat2 = toRadians(lat2);
    double a = radLat1 - radLat2;
    double b = toRadians(lon1) - toRadians(lon2);
    double s =
        2 * asin(sqrt(pow(sin(a / 2), 2) + cos(radLat1) * cos(radLat2) * pow(sin(b / 2), 2)));
    // Rounds to four decimals; for example, 0.00012345 rad times 6378.137 is about 0.787381 km,
    // then round(7873.81) / 10000.0 gives 0.7874.
    s = Math.round(s * earthRadiusKm * 10000) / 10000.0;
    Logger.logDebug("CoordinatorUtils", "distance:" + s);
    return s;
  }

}
