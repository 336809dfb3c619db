/*
 * Holds one track piece read from a stream: its kind, size, turn, rise, point count and placed
 * objects, which Track reads when building and drawing.
 */
package dormerix.track;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class TrackPiece {
  /**
   * Kinds matched by buildTrack; other values add no nodes.
   */
  public static int KIND_STRAIGHT = 0;
  public static int KIND_CURVE = 1;
  public static int KIND_SWITCHBACK = 2;

  private Vector objects = new Vector();

  public int type;

  public int length;
  public int turnAngle;
  public int rise;
  public int pointCount;

  public TrackPiece() {}

  public final void clearObjects() {
    objects.removeAllElements();
  }

  public final int getObjectCount() {
    return objects.size();
  }

  public final TrackObject getObject(int i) {
    return (TrackObject)objects.elementAt(i);
  }

  public final void deserialize(DataInputStream is) throws IOException {
    // Field order must match the stream: type, length, turn angle, rise, point count, object
    // count, objects.
    type = is.readByte();
    length = is.readInt();
    // Stored in 5-degree steps with the sign flipped; e.g. byte 18 gives -90.
    turnAngle = (-is.readByte()) * 5;
    rise = is.readInt();
    // Stored in tenths.
    rise /= 10;
    // 10 points per unit, for a switchback.
    pointCount = 10 * is.readByte();
    
    int size = is.readByte();
    if(size > 0) {
      for(int i = 0; i < size; ++i) {
        TrackObject object = new TrackObject();
        object.deserialize(is);
        objects.addElement(object);
      }
    }
  }
}
