package dormerix.track;

/**
 * A rotation in a plane, kept as its cosine and sine (4096 == 1.0).
 */
public final class Rotation2D {
  private long cos = 4096;
  private long sin = 0;

  /**
   * Sets out to the rotation that turns the unit vector dir to straight ahead, +y.
   */
  public static void fromDirection(Vector2 dir, Rotation2D out) {
    // For a dir of length 4096, rotating dir gives (0, 4096): x is (dx*dy - dy*dx)/4096 = 0.
    out.cos = dir.y;
    out.sin = dir.x;
  }

  /**
   * Sets the rotation angle, in degrees * 4096.
   */
  public final void setAngle(long angle) {
    // Only whole degrees count, and -90 * 4096 wraps to 270.
    int degree = (int)((angle / 4096) % 360);
    if(degree < 0) {
      degree += 360;
    }
    cos = FixedMath.cosTable[degree];
    sin = FixedMath.sinTable[degree];
  }

  public final void rotate(Vector2 in, Vector2 out) {
    long x = in.x;
    long y = in.y;
    out.x = (x * cos - y * sin) / 4096;
    out.y = (x * sin + y * cos) / 4096;
  }
}
