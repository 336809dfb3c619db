package dormerix.track;

public final class Vector2 {
  public long x, y;

  /**
   * Scales the vector to length 4096 and returns its old length.
   */
  public final long normalize() {
    // Dividing the squared sum by 4096 makes it a fixed-point value for sqrt: (3*4096, 4*4096) has
    // length 5*4096.
    long length = FixedMath.sqrt((x * x + y * y) / 4096);
    // A zero vector is left unchanged and returns 0.
    if(length != 0) {
      x = x * 4096 / length;
      y = y * 4096 / length;
    }
    return length;
  }

  /**
   * The angle whose cosine and sine point along v, atan2(y, x), in [0, 360) degrees * 4096.
   */
  public static long angleOf(Vector2 v) {
    double ax = Math.abs((double)v.x);
    double ay = Math.abs((double)v.y);
    if(ax == 0 && ay == 0) {
      return 0;
    }
    // atan of the smaller over the larger side, which stays within [0, 45] degrees
    double angle = ay <= ax ? atan(ay / ax) : 90 - atan(ax / ay);
    // Mirrors the first-quadrant angle into the quadrant of the signs of x and y.
    if(v.x < 0) {
      angle = 180 - angle;
    }
    if(v.y < 0) {
      angle = 360 - angle;
    }
    long result = (long)(angle * 4096);
    // Rounding up to exactly 360 degrees wraps to 0.
    return result >= 360 * 4096 ? result - 360 * 4096 : result;
  }

  // atan(t) in degrees for t in [0, 1], by a polynomial good to 1e-5 radians
  private static double atan(double t) {
    double tt = t * t;
    double r = t * (0.9998660 + tt * (-0.3302995 + tt * (0.1801410 + tt * (-0.0851330 + tt * 0.0208351))));
    return r * 180 / Math.PI;
  }
}
