package dormerix.track;

public final class Vector3 {
  public long x, y, z;

  /**
   * Scales the vector to length 4096 and returns its old length.
   */
  public final long normalize() {
    // As in Vector2.normalize, a zero vector stays zero and returns 0.
    long length = FixedMath.sqrt((x * x + y * y + z * z) / 4096);
    if(length != 0) {
      x = x * 4096 / length;
      y = y * 4096 / length;
      z = z * 4096 / length;
    }
    return length;
  }
}
