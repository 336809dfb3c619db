package dormerix.track;

public final class SegmentMath {
  /**
   * Whether the point (px, py), known to lie on the line through the segment from (ax, ay) to
   * (bx, by), lies within the segment, ends included.
   */
  public static boolean contains(long ax, long ay, long bx, long by, long px, long py) {
    // A bounding-box test, which is enough only because the point is already on the line.
    return px >= Math.min(ax, bx) && px <= Math.max(ax, bx)
        && py >= Math.min(ay, by) && py <= Math.max(ay, by);
  }
}
