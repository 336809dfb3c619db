package dormerix.track;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Something standing on or beside the track: a roadside object of a piece, or a car.
 */
public final class TrackObject {
  public static final int KIND_TREE = 0;
  public static final int KIND_SIGN = 1;
  public static final int KIND_HOUSE = 2;
  public static final int KIND_BIKE = 3;

  /**
   * Indexes Race's size and colour tables, so it must stay between 0 and 3.
   */
  public int kind;
  // world position, fixed point 4096 == 1.0
  public long x, y, z;
  // position in the camera's view, set by Track.collectVisible
  public long viewX, viewY, viewZ;

  public final void deserialize(DataInputStream is) throws IOException {
    // kind, then the world position in whole units
    kind = is.readByte();
    // Cast before the shift, so the shift is done in long; 5 units reads as 20480.
    x = (long)is.readInt() << 12;
    y = (long)is.readInt() << 12;
    z = (long)is.readInt() << 12;
  }
}
