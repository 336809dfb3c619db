package dormerix.track;

/**
 * Fixed-point helpers, 4096 == 1.0; angles are in degrees * 4096.
 */
public final class FixedMath {
  // cosine and sine of each whole degree
  public static final int[] cosTable = new int[360];
  public static final int[] sinTable = new int[360];

  static {
    for(int i = 0; i < 360; ++i) {
      // Rounded to the nearest step, so cos 60 is 2048 and sin 90 is 4096.
      cosTable[i] = (int)Math.floor(Math.cos(Math.toRadians(i)) * 4096 + 0.5);
      sinTable[i] = (int)Math.floor(Math.sin(Math.toRadians(i)) * 4096 + 0.5);
    }
  }

  /**
   * Square root of a fixed-point value.
   */
  public static long sqrt(long value) {
    if(value <= 0) {
      return 0;
    }
    // The square root of v/4096, in fixed point, is sqrt(v * 4096); 16384 (4.0) gives 8192 (2.0).
    return (long)Math.sqrt((double)value * 4096);
  }

  /**
   * Arc cosine of a fixed-point value in [-4096, 4096], in [0, 180] degrees * 4096.
   */
  public static long acos(long value) {
    // The clamp keeps the square root's argument below from going negative.
    if(value > 4096) {
      value = 4096;
    } else if(value < -4096) {
      value = -4096;
    }
    Vector2 v = new Vector2();
    v.x = value;
    // The value is y = sqrt(1 - x * x), and y is never negative, so the angle stays within [0,
    // 180] degrees.
    v.y = sqrt(4096 - value * value / 4096);
    return Vector2.angleOf(v);
  }

  public static long abs(long value) {
    return value < 0 ? -value : value;
  }
}
