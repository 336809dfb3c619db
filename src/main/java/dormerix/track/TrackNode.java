package dormerix.track;

/**
 * A point of the track's centre line, linked to its neighbours. Coordinates are fixed point,
 * 4096 == 1.0.
 */
public final class TrackNode {
  public long x, y, z;
  // position in the camera's view, set by Track.collectVisible
  public long viewX, viewY, viewZ;
  // distance from head along the track, and from the previous node
  public long distance;
  /**
   * paintRoad adds this while walking next, so it is the length from prev to this node.
   */
  public long segmentLength;
  public long velocityFactor;
  public TrackNode next;
  public TrackNode prev;
  public TrackPiece piece;
}
