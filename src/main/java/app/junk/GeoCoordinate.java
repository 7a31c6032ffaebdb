/*
 * Mutable latitude/longitude pair whose toString prints both values for logging.
 */
package app.junk;

public class GeoCoordinate {
  public double latitude;
  public double longitude;

  public String toString() {
    return "Coordinator{lat=" + latitude + ", lon=" + longitude + "}";
  }
}
