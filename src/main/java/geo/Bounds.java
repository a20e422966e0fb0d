package geo;

/**
 * The area a place covers, from its south-west to its north-east corner.
 */
public class Bounds {

  public final Point southwest;
  public final Point northeast;

  public Bounds(Point southwest, Point northeast) {
    this.southwest = southwest;
    this.northeast = northeast;
  }

  /** The centre of the area. */
  public Point getPosition() {
    return new Point((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Bounds)) {
      return false;
    }
    Bounds other = (Bounds) o;
    return southwest.equals(other.southwest) && northeast.equals(other.northeast);
  }

  @Override
  public int hashCode() {
    return southwest.hashCode() * 31 + northeast.hashCode();
  }
}
