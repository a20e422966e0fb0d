package geo;

/**
 * A place on the map, in degrees.
 */
public class Point {

  public final double latitude;
  public final double longitude;

  public Point(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Point)) {
      return false;
    }
    Point other = (Point) o;
    return latitude == other.latitude && longitude == other.longitude;
  }

  @Override
  public int hashCode() {
    // Adding 0.0 turns -0.0 into 0.0, so points that equals() treats as equal share a hash.
    return Double.valueOf(latitude + 0.0).hashCode() * 31 + Double.valueOf(longitude + 0.0).hashCode();
  }
}
