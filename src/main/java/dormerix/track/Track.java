/*
 * Builds a closed loop of track nodes in fixed-point coordinates (4096 means 1.0) and answers
 * position, speed, view and hit queries about it. deserialize reads the pieces and calls
 * buildTrack, which appends straight, arc and switchback nodes through appendNode, links the last
 * node back to head, and then computes per-node velocity factors and the quarter shortcut nodes.
 * locate and speedFactor walk the ring from those shortcuts to a distance along the track.
 * collectVisible calls locate to place the camera and read the pitch it sets, then writes view
 * coordinates into nodes and objects; interpolateNode and rayHitDistance read those view
 * coordinates afterwards, so they depend on a prior collectVisible call.
 */
package dormerix.track;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

final class Track {
  // fixed-point scale: 4096 == 1.0
  private static final long COORDINATE_SYSTEM = 4096;

  static public boolean enabled = false;

  static public int currentSegment = -1;
  /**
   * Pitch goal in degrees * 4096, written by locate already offset by -12 degrees and mapped to at
   * most 180; collectVisible clamps cameraPitch toward it and smooths.
   */
  private long targetPitch = 0;
  // Smoothed camera pitch in degrees * 4096; 1000 * 4096 means not yet set.
  public long cameraPitch = 1000 * COORDINATE_SYSTEM;

  private Vector3 tmpPosition = new Vector3(); // for track calculations
  private Vector2 tmpDirection = new Vector2();
  
  
  /**
   * Pieces met during the last collectVisible walk, in track order; a piece is added whenever it
   * differs from the piece of the previous node.
   */
  private Vector visiblePieces = new Vector(3, 2);
  private Rotation2D rotation = new Rotation2D();
  private Vector2 tmpVec = new Vector2();
  private Vector2 tmpVecOut = new Vector2();
  private Vector3 origin = new Vector3();

  /**
   * Pitch rotation applied to (viewY, viewZ) after the yaw rotation held in rotation.
   */
  private Rotation2D cameraRotation = new Rotation2D();
  
  

  /**
   * Spacing of straight-segment nodes in whole units; multiplied by 4096 where it is used.
   */
  private static long stepSize = 200;
  /**
   * Arcs add one node per 8 degrees of heading change.
   */
  private static long arcStep = 8 * COORDINATE_SYSTEM;
  
  public long distance = 0;
  public int segmentCount = 0;
  public TrackNode head;
  public int[] speedLimits = null;
  /**
   * Set by setDistance to one third and two thirds of distance.
   */
  public long[] sectorBounds = new long[2];

  /**
   * Set in calculateVelocityFactors to three nodes before the first node past 1/4, 1/2 and 3/4 of
   * totalLength; used as search starts by locate and speedFactor.
   */
  private TrackNode quarterNode;
  private TrackNode halfNode;
  private TrackNode threeQuarterNode;

  /**
   * Length of the loop, including the closing segment from the last node back to head once the
   * ring is closed.
   */
  public long totalLength;

  private TrackPiece[] pieces;
  public Vector drawables = new Vector();
  /**
   * Last camera direction; reset sets x to -100 * 4096 so the next collectVisible skips
   * normalizing.
   */
  public Vector2 lastPoint = new Vector2();

  public Track() {
    head = null;
  }

  /**
   * Finds the node whose segment holds distance, writes the point that far along the segment into
   * outPosition, shifted sideways by latPosition, and the planar (x, z) heading into outDirection.
   * Also sets targetPitch from the segment slope. Returns that node, or null.
   */
  public final TrackNode locate(long distance, long latPosition, TrackNode startNode,
                                Vector3 outPosition, Vector2 outDirection) {
    TrackNode test = startNode;

    // With no start node, the search begins at the shortcut for the quarter that holds distance,
    // with a 50-unit margin; e.g. totalLength 4000 units and distance 1020 units gives 1020 < 1000
    // + 50, so the walk starts from head.
    if(startNode == null) {
      if(distance < totalLength / 4 + (50 << 12)) {
        test = head;
      } else if(distance < totalLength / 2 + (50 << 12)) {
        test = quarterNode;
      } else if(distance < (3 * totalLength) / 4 + (50 << 12)) {
        test = halfNode;
      } else {
        test = threeQuarterNode;
      }
    }

    // first locate approximate place of remote car
    boolean found = false;
    // Steps forward until a node lies past distance (then steps back one), until the next node's
    // distance does not increase, or until the list ends.
    while(!found) {
      TrackNode nextCand = test;
      if(nextCand.distance > distance) {
        nextCand = nextCand.prev;
        found = true;
      } else if(nextCand.next != null) {
        // At the ring closure the next node is head with distance 0, so the walk stops on the last
        // node instead of circling.
        if(nextCand.next.distance <= nextCand.distance) {
          found = true;
        } else {
          nextCand = nextCand.next;
        }
      } else {
        found = true;
      }
      test = nextCand;
      // A null here means the step back went past a node without prev.
      if(test == null) {
        return null;
      }
    }

    // got location, now return position and direction for remote car
    long consumedDistance = distance - test.distance;

    tmpPosition.x = test.next.x - test.x;
    tmpPosition.y = test.next.y - test.y;
    tmpPosition.z = test.next.z - test.z;
    // The direction is normalized so that multiplying by consumedDistance and dividing by 4096
    // moves that far along the segment.
    tmpPosition.normalize();
    outPosition.x = test.x + (consumedDistance * tmpPosition.x) / COORDINATE_SYSTEM;
    outPosition.y = test.y + (consumedDistance * tmpPosition.y) / COORDINATE_SYSTEM;
    outPosition.z = test.z + (consumedDistance * tmpPosition.z) / COORDINATE_SYSTEM;

    outDirection.x = test.next.x - test.x;
    outDirection.y = test.next.z - test.z;
    outDirection.normalize();

    // pitch update
    tmpDirection.x = Math.abs(test.next.distance - test.distance);
    tmpDirection.y = (test.next.y - test.y);
    tmpDirection.normalize();
    // Slope angle from horizontal run (distance difference) and rise, minus 12 degrees.
    targetPitch = Vector2.angleOf(tmpDirection) - 12 * COORDINATE_SYSTEM;

    // Maps angles above 180 into the negative range; e.g. 350 - 12 = 338 degrees becomes -22
    // degrees.
    if(targetPitch > 180 * COORDINATE_SYSTEM)
      targetPitch -= 360 * COORDINATE_SYSTEM;

    // (dir.y, -dir.x) is the heading turned 90 degrees in the x-z plane; e.g. latPosition 4096
    // with heading (0, 4096) adds 150 units to x.
    outPosition.x += latPosition * 150 * outDirection.y / COORDINATE_SYSTEM;
    outPosition.z += latPosition * 150 * -outDirection.x / COORDINATE_SYSTEM;

    return test;
  }

  /**
   * Locates the camera, smooths the pitch, and fills view coordinates for nodes
   * within render_distance. It then collects the moving objects and the objects of the pieces
   * passed, and transforms them the same way. Returns null if the distance cannot be located.
   */
  public final TrackNode collectVisible(long distance, long lateral_position,
                                        TrackNode previous_node, long render_distance,
                                        Vector2 out_camera_directione,
                                        TrackObject[] movingObjects, int movingObjectCount) {
    TrackNode tracknode;

    // locate fills origin with the camera point and sets targetPitch, both of which the following
    // steps need.
    tracknode = locate(distance, lateral_position, null, origin, out_camera_directione);
    if(tracknode == null) {
      return null;
    }

    // Update pitch
    if(cameraPitch == 1000 * COORDINATE_SYSTEM)
      cameraPitch = targetPitch;
    else
    {
      // Brings the stored pitch (kept in [0, 360)) into the same signed range as targetPitch
      // before comparing.
      if(cameraPitch > 180 * COORDINATE_SYSTEM)
        cameraPitch -= 360 * COORDINATE_SYSTEM;
      // Limits the target to within 12 degrees of the current pitch so that one frame cannot
      // jump.
      if(Math.abs(cameraPitch - targetPitch) > 12 * COORDINATE_SYSTEM)
      {
        if(targetPitch > cameraPitch)
        	targetPitch = cameraPitch + 12 * COORDINATE_SYSTEM;
        else
        	targetPitch = cameraPitch - 12 * COORDINATE_SYSTEM;
      }
      // Exponential smoothing that moves 1/4 of the way per frame. For example, pitch 8 deg and
      // target 0 give 6 deg.
      cameraPitch = cameraPitch * 3;
      cameraPitch = cameraPitch + targetPitch;
      cameraPitch /= 4;
      // Wraps the smoothed pitch back into [0, 360) degrees.
      if (cameraPitch < 0)
      {
        cameraPitch += 360 * COORDINATE_SYSTEM;
        if (cameraPitch < 0) cameraPitch += 360 * COORDINATE_SYSTEM;
      }
      else if (cameraPitch >= 360 * COORDINATE_SYSTEM)
      {
        cameraPitch -= 360 * COORDINATE_SYSTEM;
        if (cameraPitch >= 360 * COORDINATE_SYSTEM)
          cameraPitch -= 360 * COORDINATE_SYSTEM;
      }
      // Clamps pitch to between 40 degrees down (320) and 30 degrees up; e.g. 200 becomes 320 and
      // 60 becomes 30.
      if (cameraPitch > 180 * COORDINATE_SYSTEM && cameraPitch < 320 * COORDINATE_SYSTEM)
      {
      cameraPitch = 320 * COORDINATE_SYSTEM;	
      }
      if (cameraPitch < 180 * COORDINATE_SYSTEM && cameraPitch > 30 * COORDINATE_SYSTEM)
      {
      cameraPitch = 30 * COORDINATE_SYSTEM;	
      }
    }
  	// Raises the camera 5 units above the track point.
  	this.origin.y += 5 * COORDINATE_SYSTEM;
    // Skips normalizing on the first frame after reset, when lastPoint.x is still -100 * 4096.
    if(lastPoint.x > -10 * COORDINATE_SYSTEM) {
      out_camera_directione.normalize();
    }
    lastPoint.x = out_camera_directione.x;
    lastPoint.y = out_camera_directione.y;

    visiblePieces.removeAllElements();

    Rotation2D.fromDirection(out_camera_directione,rotation);

    TrackNode located = tracknode;
    // The walk starts one node behind the located node so the segment under the camera is
    // transformed too; startNode marks where a full lap would end.
    if(tracknode.prev != null)
      tracknode = tracknode.prev;
    TrackNode startNode=tracknode;

    long currentLength = 0;
    visiblePieces.addElement(tracknode.piece);
    TrackPiece lastPiece = tracknode.piece;
    // Each node is moved into camera space (translate by origin, yaw-rotate x/z, then pitch-rotate
    // y/z); the walk stops past render_distance in depth or in track length, or when the ring
    // wraps.
    while(true) {
      // Transform geometry from earth coords into car's coords
      tmpVec.x = (tracknode.x - origin.x);
      tmpVec.y = (tracknode.z - origin.z);
      rotation.rotate(tmpVec,tmpVecOut);

      tracknode.viewX = tmpVecOut.x;
      tracknode.viewY = (tracknode.y - origin.y);
      tracknode.viewZ = tmpVecOut.y;

      cameraRotation.setAngle(cameraPitch);
      tmpVec.x = tracknode.viewY;
      tmpVec.y = tracknode.viewZ;
      cameraRotation.rotate(tmpVec,tmpVecOut);
      tracknode.viewY = tmpVecOut.x;
      tracknode.viewZ = tmpVecOut.y;

      if(tracknode.piece != lastPiece) {
        visiblePieces.addElement(tracknode.piece);
        lastPiece = tracknode.piece;
      }
      if(tracknode.viewZ > render_distance
          || currentLength > render_distance)
        break;
      if(tracknode.next == null || tracknode.next == startNode)
        break;

      tracknode = tracknode.next;

      // currentLength is the track length walked from startNode.
      currentLength += tracknode.segmentLength;
    }

    // Rebuilt on each call: moving objects first, then the objects of each visible piece in walk
    // order.
    drawables.removeAllElements();
    for(int i = 0; i < movingObjectCount; ++i) {
      drawables.addElement(movingObjects[i]);
    }

    int numPieces = visiblePieces.size();
    for(int i = 0; i < numPieces; ++i) {
      int piecesObjectCount = ((TrackPiece)visiblePieces.elementAt(i)).getObjectCount();
      for(int j = 0; j < piecesObjectCount; ++j) {
        drawables.addElement(((TrackPiece)visiblePieces.elementAt(i)).getObject(j));
      }
    }

    // Objects get the same two-step transform as the nodes so both share one view space.
    int objectCount = drawables.size();
    for(int i = 0; i < objectCount; ++i) {
      TrackObject obj = (TrackObject)drawables.elementAt(i);

      tmpVec.x = obj.x - origin.x;
      tmpVec.y = obj.z - origin.z;
      rotation.rotate(tmpVec,tmpVecOut);

      obj.viewX = tmpVecOut.x;
      obj.viewY = obj.y - origin.y;
      obj.viewZ = tmpVecOut.y;

      cameraRotation.setAngle(cameraPitch);
      tmpVec.x = obj.viewY;
      tmpVec.y = obj.viewZ;
      cameraRotation.rotate(tmpVec,tmpVecOut);
      obj.viewY = tmpVecOut.x;
      obj.viewZ = tmpVecOut.y;
    }

    return located;
  }

  /*
   * Returns the target speed of a car as a multiple of the car's normal speed 
   */
  public final long speedFactor(long distance, long latPosition,
                                TrackNode startNode, Vector2 outPosition,
                                Vector2 outDirection) {
    // Same quarter-shortcut choice as locate.
    TrackNode tn = startNode;

    if(startNode == null) {
      if(distance < totalLength / 4 + (50 << 12)) {
        tn = head;
      } else if(distance < totalLength / 2 + (50 << 12)) {
        tn = quarterNode;
      } else if(distance < (3 * totalLength) / 4 + (50 << 12)) {
        tn = halfNode;
      } else {
        tn = threeQuarterNode;
      }
    }

    // Same walk as locate: forward until past distance (then back one), or until distance stops
    // increasing.
    while(true) {
      if(tn.distance > distance) {
        tn = tn.prev;
        break;
      }
      if(tn.next == null || tn.next.distance <= tn.distance)
        break;
      tn = tn.next;
    }
    // With no node found, returns factor 1.0.
    if(tn == null)
      return COORDINATE_SYSTEM;

    // planar position (x, z) and direction on the track
    long consumedDistance = distance - tn.distance;
    // Only the x-z plane is used; outPosition.y holds z.
    outDirection.x = tn.next.x - tn.x;
    outDirection.y = tn.next.z - tn.z;
    outDirection.normalize();
    outPosition.x = tn.x + (consumedDistance * outDirection.x) / COORDINATE_SYSTEM;
    outPosition.y = tn.z + (consumedDistance * outDirection.y) / COORDINATE_SYSTEM;
    outPosition.x += latPosition * 150 * outDirection.y / COORDINATE_SYSTEM;
    outPosition.y += latPosition * 150 * -outDirection.x / COORDINATE_SYSTEM;

    // Averages the factors of this node and the next three; e.g. 2048, 1024, 0 and 0 give 768.
    // This needs three nodes after tn, which the closed ring supplies.
    return (tn.velocityFactor + tn.next.velocityFactor + tn.next.next.velocityFactor
            + tn.next.next.next.velocityFactor) / 4;
  }

  /*
   * Calculates a point between two points at a given view depth
   */
  public static TrackNode interpolateNode(long depth, TrackNode i_pStart,
                                          Vector2 o_pVector) {
    // Advances until a node lies deeper than depth; gives up with null after 61 steps.
    int iterations = 0;
    TrackNode tn1 = i_pStart;
    while(tn1.viewZ <= depth) {
      tn1 = tn1.next;
      iterations++;
      if(iterations > 60) {
        return null;
      }
    }

    long vx1, vx2;
    long vy1, vy2;
    long vz1, vz2;

    vx1 = tn1.prev.viewX;
    vy1 = tn1.prev.viewY;
    vz1 = tn1.prev.viewZ;
    vx2 = tn1.viewX;
    vy2 = tn1.viewY;
    vz2 = tn1.viewZ;

    // Linear interpolation at t = (depth - vz1)/(vz2 - vz1). The loop guarantees vz2 >
    // depth >= vz1, so vz2 > vz1 and the divisor is positive.
    o_pVector.x = (vx1 * (vz2 - vz1) + (vx2 - vx1) * (depth - vz1))
            / (vz2 - vz1);
    // Same formula for y; e.g. vz1 0, vz2 8192, depth 4096, vx1 0 and vx2 8192 give x 4096.
    o_pVector.y = (vy1 * (vz2 - vz1) + (vy2 - vy1) * (depth - vz1))
            / (vz2 - vz1);
    // Returns the node just before the depth crossing.
    return tn1.prev;
  }

  /*
   * Intersects the segment from (ox, 0) to (ex, ey) with the projected track
   * segments (viewY, viewZ) and returns the scaled depth of the first hit,
   * or -4096 if there is none. oy is not used.
   */
  final long rayHitDistance(long ox, long oy, long ex, long ey,
                            TrackNode startNode) {
    // Without a start node the scan begins at head.
    TrackNode nextNode = head;
    if(startNode != null) {
      nextNode = startNode;
    }
    TrackNode initNode = nextNode;

    do {
      // Only segments that reach in front of the camera and recede in depth are tested.
      if((nextNode.viewZ >= 0 || nextNode.next.viewZ >= 0)
          && nextNode.viewZ < nextNode.next.viewZ) {
        long o1x = nextNode.viewY;
        long o1y = nextNode.viewZ;
        long e1x = nextNode.next.viewY;
        long e1y = nextNode.next.viewZ;

        // both segments as lines a * x + b * y + c = 0
        long ra = ey;
        // Since the ray passes through (ox, 0), rc reduces to -ra * ox.
        long rb = ox - ex;
        long rc = -(ra * ox) / COORDINATE_SYSTEM;
        long sa = e1y - o1y;
        long sb = o1x - e1x;
        long sc = -(sa * o1x + sb * o1y) / COORDINATE_SYSTEM;

        long fScale;
        // Determinant of the two lines, scaled back by 4096; 0 means parallel at this precision.
        long fDeta = (ra * sb - sa * rb) / COORDINATE_SYSTEM;

        if(fDeta == 0) {
          // lines almost collinear. Mark as no intersection
          fScale = -COORDINATE_SYSTEM;
        } else {
          // Intersection point by Cramer's rule.
          long sx = (-rc * sb - -sc * rb) / fDeta;
          long sy = (ra * -sc - sa * -rc) / fDeta;
          // For vertical segments sx is set to the exact x so that rounding cannot push it off the
          // segment.
          if(o1x == e1x)
            sx = o1x;
          if(ox == ex)
            sx = ox;
          // The point must lie on both the ray segment and the track segment.
          if(!SegmentMath.contains(ox, 0, ex, ey, sx, sy)) {
            fScale = -COORDINATE_SYSTEM;
          } else if(!SegmentMath.contains(o1x, o1y, e1x, e1y, sx, sy)) {
            fScale = -COORDINATE_SYSTEM;
          } else {
            // fScale is the fraction along the ray in 4096 units, from x unless the ray is
            // vertical, then from y.
            if(ox != ex) {
              fScale = COORDINATE_SYSTEM * (sx - ox) / (ex - ox);
            } else {
              fScale = COORDINATE_SYSTEM * sy / ey;
            }
          }
        }
        if(fScale >= 0) {
          // Converts the fraction to depth; e.g. fScale 2048 and ey 100 * 4096 give 50 * 4096.
          return fScale * ey / COORDINATE_SYSTEM;
        }
      }

      // Stops searching once nodes are deeper than 900 units.
      if(nextNode.viewZ > 900 * COORDINATE_SYSTEM) {
        return -COORDINATE_SYSTEM;
      }
    } while((nextNode = nextNode.next) != null && nextNode != initNode);
    return -COORDINATE_SYSTEM;
  }

  /**
   * Starts a fresh one-node list at the given point with distance 0 and factor 1.0, and marks
   * lastPoint as unset.
   */
  private void reset(long x, long y, long z, TrackPiece rCurrentPiece) {
    head = new TrackNode();
    head.x = (x);
    head.y = (y);
    head.z = (z);
    head.distance = (0);
    head.next = null;
    head.prev = null;
    head.piece = rCurrentPiece;
    head.velocityFactor = (COORDINATE_SYSTEM);
    totalLength = 0;

    lastPoint.x = -100 * COORDINATE_SYSTEM;
    lastPoint.y = -100 * COORDINATE_SYSTEM;
  }

  /**
   * Stops at the end of an open list or on returning to head, so it counts both open and closed
   * lists.
   */
  private int countNodes() {
    if(head == null) {
      return 0;
    }
    int n = 1;
    TrackNode nextNode = head;
    while(nextNode.next != null && nextNode.next != head) {
      nextNode = nextNode.next;
      n++;
    }
    return n;
  }

  /**
   * On an open list returns null past the end; on a closed ring the index wraps around.
   */
  private TrackNode nodeAt(int index) {
    if(head == null) {
      return null;
    }
    int i = 0;
    TrackNode nextNode = head;
    while(i != index) {
      nextNode = nextNode.next;
      i++;
      if(nextNode == null) {
        return null;
      }
    }

    return nextNode;
  }

  private TrackNode lastNode() {
    if(head == null) {
      return null;
    }
    TrackNode nextNode = head;
    while(nextNode.next != null && nextNode.next != head) {
      nextNode = nextNode.next;
    }
    return nextNode;
  }

  /**
   * Follows next until null, so it only works before the ring is closed.
   */
  private TrackNode appendNode(long x, long y, long z) {
    if(head == null) {
      System.out.println("ERROR: m_pFirstTrackNode is null...");
    }

    TrackNode lastNode = head;
    while(lastNode.next != null) {
      lastNode = lastNode.next;
    }

    // Each squared term is divided by 4096 before the root so the sum stays in fixed-point scale.
    long dist = FixedMath.sqrt(((x - lastNode.x) * (x - lastNode.x)) / COORDINATE_SYSTEM
            + ((y - lastNode.y) * (y - lastNode.y)) / COORDINATE_SYSTEM
            + ((z - lastNode.z) * (z - lastNode.z)) / COORDINATE_SYSTEM);

    lastNode.next = new TrackNode();
    lastNode.next.x = x;
    lastNode.next.y = y;
    lastNode.next.z = z;
    lastNode.next.velocityFactor = COORDINATE_SYSTEM;
    // distance is cumulative from head; totalLength tracks the last node until the ring closes.
    lastNode.next.distance = lastNode.distance + dist;
    lastNode.next.segmentLength = dist;
    lastNode.next.next = null;
    lastNode.next.prev = lastNode;
    totalLength = lastNode.next.distance;
    return lastNode.next;
  }

  /**
   * Smoothstep 3t^2(1-t) + t^3 on [0, 4096]; e.g. 2048 gives 2048 and 1024 gives 640.
   */
  private static long easeCurve(long param) {
    if(param <= 0)
      return 0;
    if(param >= COORDINATE_SYSTEM)
      return COORDINATE_SYSTEM;

    // cubic Bezier with control values 0, 0, 1, 1
    long tt = (param * param) / COORDINATE_SYSTEM;
    long ttt = (param * tt) / COORDINATE_SYSTEM;
    long ti = COORDINATE_SYSTEM - param;

    return (3 * tt * ti + ttt * COORDINATE_SYSTEM) / COORDINATE_SYSTEM;
  }

  private void buildTrack() {
    System.out.println("CreateTrackFromPieces...");
    head = null;

    // Piece values are whole units; << 12 converts them to the 4096 scale.
    for(int i = 0, len = pieces.length; i < len; ++i) {
      TrackPiece piece = pieces[i];

      if(piece.type == TrackPiece.KIND_STRAIGHT) {
        long pieceLength = piece.length << 12;
        long rise = piece.rise << 12;
        appendLinearSegment(pieceLength, rise, piece);
      } else if(piece.type == TrackPiece.KIND_CURVE) {
        long turnAngle = piece.turnAngle << 12;
        long pieceLength = piece.length << 12;
        long rise = piece.rise << 12;

        appendArcSegment(turnAngle, pieceLength, rise, piece);
      } else if(piece.type == TrackPiece.KIND_SWITCHBACK) {
        appendSwitchBackSegment(piece.pointCount, piece);
      }
    }

    // Adds the planar closing segment head.prev to head; head.prev is set only when an arc or
    // switchback closed the ring.
    totalLength = head.prev.distance + FixedMath
            .sqrt(((head.x - head.prev.x) * (head.x - head.prev.x)) / COORDINATE_SYSTEM
                    + ((head.z - head.prev.z) * (head.z - head.prev.z)) / COORDINATE_SYSTEM);
    System.out.println("CalculateVelocityFactors...");
    // Runs after totalLength is final because the quarter nodes are placed from it.
    calculateVelocityFactors();
  }

  private void calculateVelocityFactors() {
    quarterNode = halfNode = threeQuarterNode = null;
    TrackNode nextCand = head;

    while(true) {

      boolean nodesProcessed = false;
      // The last node is still processed before the loop stops.
      if(nextCand.next == null || nextCand.next == head) {
        nodesProcessed = true;
      }

      // Each shortcut is three nodes back from the first node past its mark, so a search from it
      // starts before the mark.
      if(quarterNode == null && nextCand.distance > totalLength / 4) {
        quarterNode = nextCand.prev.prev.prev;
      }
      if(halfNode == null && nextCand.distance > totalLength / 2) {
        halfNode = nextCand.prev.prev.prev;
      }
      if(threeQuarterNode == null && nextCand.distance > (3 * totalLength) / 4) {
        threeQuarterNode = nextCand.prev.prev.prev;
      }

      // Turn rate is the angle between the incoming and outgoing planar directions (acos of their
      // dot product) divided by the two segment lengths, so sharper or shorter bends give larger
      // factors.
      if(nextCand.prev != null && nextCand.next != null) {
        long diffangle = 0;
        long forwardLength;
        long backwardLength;
        Vector2 diffbuffer1 = new Vector2();
        diffbuffer1.x = nextCand.x - nextCand.prev.x;
        diffbuffer1.y = nextCand.z - nextCand.prev.z;
        backwardLength = diffbuffer1.normalize();

        Vector2 diffbuffer2 = new Vector2();
        diffbuffer2.x = nextCand.next.x - nextCand.x;
        diffbuffer2.y = nextCand.next.z - nextCand.z;
        forwardLength = diffbuffer2.normalize();

        diffangle = (diffbuffer1.x * diffbuffer2.x + diffbuffer1.y
                * diffbuffer2.y)
                / COORDINATE_SYSTEM;
        diffangle = FixedMath.acos(diffangle);
        // Folds angles above 180 into the short way round.
        if(diffangle > 180 * COORDINATE_SYSTEM)
          diffangle = 360 * COORDINATE_SYSTEM - diffangle;
        long turnRate = COORDINATE_SYSTEM * FixedMath.abs(diffangle)
                / (forwardLength + backwardLength);

        nextCand.velocityFactor = FixedMath.abs(turnRate);

        /* Elevation factor */
        Vector2 mypoint = new Vector2();
        // Slope uses |dz| as the run and dy as the rise.
        mypoint.x = Math.abs(nextCand.next.z - nextCand.z);
        mypoint.y = nextCand.next.y - nextCand.y;
        mypoint.normalize();
        long elevationangle = Vector2.angleOf(mypoint);
        // Angles above 200 degrees become negative, i.e. downhill.
        if(elevationangle > 200 * COORDINATE_SYSTEM)
          elevationangle -= 360 * COORDINATE_SYSTEM;

        long elevationfactor;
        // Uphill divides by 180 and downhill by 120; e.g. 9 degrees (36864) adds 204.
        if(elevationangle > 0)
          elevationfactor = elevationangle / 30 / 6;
        else
          elevationfactor = elevationangle / 20 / 6;
        nextCand.velocityFactor += elevationfactor;
        // Scales by 2/3 and clamps to [0, 2048]; e.g. turn rate 600 plus 204 gives 536.
        nextCand.velocityFactor *= 2;
        nextCand.velocityFactor /= 3;
        if(nextCand.velocityFactor > COORDINATE_SYSTEM / 2) {
          nextCand.velocityFactor = COORDINATE_SYSTEM / 2;
        }
        if(nextCand.velocityFactor < 0) {
          nextCand.velocityFactor = 0;
        }
      }
      if(nodesProcessed)
        break;
      nextCand = nextCand.next;
    }

    System.out.println("...OK");
  }
  
  
  /**
   * E.g. d = 900 gives bounds 300 and 600.
   */
  final void setDistance(long d) {
    distance = d;
    sectorBounds[0] = distance / 3;
    sectorBounds[1] = 2*distance / 3;
  }
  

  /**
   * Appends nodes every stepSize (200 units) up to length, easing height toward the rise.
   * On the first piece it runs along +z. Later it continues along the last planar direction.
   * Length must be non-zero.
   */
  private void appendLinearSegment(long length, long rise, TrackPiece piece) {
    int nodeCount = countNodes();
    if(nodeCount == 0) {
      reset(0, 0, 0, piece);
      nodeCount = 1;
    }
    TrackNode lastNode = lastNode();
    long y = lastNode.y;
    TrackNode newNode = null;
    long pos = 0;

    // With only one node there is no heading yet, so nodes are laid along +z at x = 0.
    if(nodeCount == 1) {
      do {
        pos += stepSize * COORDINATE_SYSTEM;
        if(pos > length)
          pos = length;
        // Eased fraction of the length done; e.g. 200 of 1000 units gives param 819 and ease 423.
        long factor = easeCurve(COORDINATE_SYSTEM * pos / length);
        newNode = appendNode(0, y + factor * rise / COORDINATE_SYSTEM, pos);

        newNode.piece = piece;

      } while(pos < length);
    } else {
      // The last two nodes give the heading; each new node is placed from pNN2 at absolute offset
      // pos, not chained.
      TrackNode pNN1 = nodeAt(nodeCount - 2);
      TrackNode pNN2 = nodeAt(nodeCount - 1);

      Vector2 dist2 = new Vector2();
      dist2.x = pNN2.x - pNN1.x;
      dist2.y = pNN2.z - pNN1.z;
      dist2.normalize();

      do {
        pos += stepSize * COORDINATE_SYSTEM;
        if(pos > length)
          pos = length;
        long factor = easeCurve(COORDINATE_SYSTEM * pos / length);
        newNode = appendNode(pNN2.x + dist2.x * pos / COORDINATE_SYSTEM,
                             pNN2.y + factor * rise / COORDINATE_SYSTEM,
                             pNN2.z + dist2.y * pos / COORDINATE_SYSTEM);

        newNode.piece = piece;

      } while(pos < length);
    }
  }

  private void appendArcSegment(long turnAngle, long arclength, long rise, TrackPiece myPiece) {
    // 1. calculate the length of one arc step
    long headingLength = (arclength << 12) / ((turnAngle << 12) / arcStep);
    headingLength = FixedMath.abs(headingLength);

    // 2. heading of the last segment
    int numberOfNodes = countNodes();
    long heading = 0;
    // The first piece starts with heading 0.
    if(numberOfNodes == 0) {
      reset(0, 0, 0, myPiece);
      numberOfNodes = 1;
    }
    if(numberOfNodes != 1) {
      TrackNode pNN1 = nodeAt(numberOfNodes - 2);
      TrackNode pNN2 = nodeAt(numberOfNodes - 1);

      Vector2 o_pNewPoint = new Vector2();
      o_pNewPoint.x = pNN2.x - pNN1.x;
      o_pNewPoint.y = pNN2.z - pNN1.z;
      o_pNewPoint.normalize();
      heading = Vector2.angleOf(o_pNewPoint);
    }
    // The arc turns the heading by turnAngle degrees, in steps of 8 degrees.
    long targetHeading = heading + turnAngle;

    TrackNode startNode = nodeAt(numberOfNodes - 1);
    TrackNode lastNode = nodeAt(numberOfNodes - 1);
    TrackNode newNode = null;

    // 3. Append a node for every arcStep degree
    long turned = 0;

    // Heading is advanced before the check, so a node at exactly targetHeading is kept; e.g. 90
    // degrees gives 11 nodes at 8 to 88 degrees.
    while(true) {

      turned += arcStep;

      if(turnAngle > 0) {
        heading += arcStep;
        if(heading > targetHeading) {
          break;
        }
      } else {
        heading -= arcStep;
        if(heading < targetHeading) {
          break;
        }
      }

      // 4a. calculate x/y position for appending
      Vector2 o_pNewPoint = new Vector2();

      // Whole degrees wrapped into [0, 360) for the table lookup; a single wrap covers headings in
      // (-360, 720).
      int i = (int)(heading / COORDINATE_SYSTEM);

      if(i >= 360)
        i -= 360;
      if(i < 0)
        i += 360;

      o_pNewPoint.x = FixedMath.cosTable[i];
      o_pNewPoint.y = FixedMath.sinTable[i];

      // Fraction of the turn done, in 4096 units, then eased.
      long factor = COORDINATE_SYSTEM * turned;
      long r = Math.abs(turnAngle);
      factor /= r;
      factor = easeCurve(factor);

      // Height is eased by the fraction of the turn done and scaled by rise, relative to the
      // arc start.
      long newY = startNode.y + (factor * rise) / COORDINATE_SYSTEM;


      // 4b. append new node
      newNode = appendNode(
              lastNode.x +
                      ((headingLength * o_pNewPoint.x) / COORDINATE_SYSTEM),
              newY,
              lastNode.z +
                      ((headingLength * o_pNewPoint.y) / COORDINATE_SYSTEM));
      newNode.piece = myPiece;

      // 4c. check if we recently closed this ring
      // this is the case, if we currently are near a
      // previous ring position
      if(FixedMath.abs(newNode.x - head.x) < 819
              && FixedMath.abs(newNode.y - head.y) < 819
              && FixedMath.abs(newNode.z - head.z) < 819) {
        // close ring
        TrackNode prevNode;
        long prevDiffLen;

        prevNode = newNode.prev;
        prevNode.next = head;
        head.prev = prevNode;
        prevDiffLen = FixedMath
                .sqrt(((prevNode.x - head.x) * (prevNode.x - head.x))
                        / COORDINATE_SYSTEM
                        + ((prevNode.z - head.z) * (prevNode.z - head.z))
                        / COORDINATE_SYSTEM);

        totalLength = prevNode.distance + prevDiffLen;
        return;
      }

      lastNode = newNode;
    }
  }

  /**
   * Cubic Bezier from the last node back to head; needs at least two nodes and a head.next.
   */
  private void appendSwitchBackSegment(int numberOfPoints, TrackPiece myPiece) {
    int numberOfNodes = countNodes();

    if(numberOfNodes < 2)
      return;

    TrackNode lastNode = lastNode();
    Vector3 p2 = new Vector3();
    p2.x = lastNode.x;
    p2.y = lastNode.y;
    p2.z = lastNode.z;

    Vector3 p3 = new Vector3();
    p3.x = head.x;
    p3.y = head.y;
    p3.z = head.z;

    Vector3 p2p3 = new Vector3();
    p2p3.x = p3.x - p2.x;
    p2p3.y = p3.y - p2.y;
    p2p3.z = p3.z - p2.z;

    long norm = p2p3.normalize();
    Vector3 p2p = new Vector3();
    p2p.x = p2.x - lastNode.prev.x;
    p2p.y = p2.y - lastNode.prev.y;
    p2p.z = p2.z - lastNode.prev.z;

    p2p.normalize();
    // Control point 1638/4096 (0.4) of the gap length past the last node, along its incoming
    // direction, so the curve leaves with the same heading.
    p2p.x *= 1638 * norm / COORDINATE_SYSTEM;
    p2p.x /= COORDINATE_SYSTEM;

    p2p.y *= 1638 * norm / COORDINATE_SYSTEM;
    p2p.y /= COORDINATE_SYSTEM;

    p2p.z *= 1638 * norm / COORDINATE_SYSTEM;
    p2p.z /= COORDINATE_SYSTEM;

    p2p.x += p2.x;
    p2p.y += p2.y;
    p2p.z += p2.z;

    Vector3 p3p = new Vector3();
    p3p.x = p3.x - head.next.x;
    p3p.y = p3.y - head.next.y;
    p3p.z = p3.z - head.next.z;

    p3p.normalize();
    // Second control point lies the same distance before head, against head's outgoing direction,
    // so the curve meets head smoothly.
    p3p.x *= 1638 * norm / COORDINATE_SYSTEM;
    p3p.x /= COORDINATE_SYSTEM;

    p3p.y *= 1638 * norm / COORDINATE_SYSTEM;
    p3p.y /= COORDINATE_SYSTEM;

    p3p.z *= 1638 * norm / COORDINATE_SYSTEM;
    p3p.z /= COORDINATE_SYSTEM;

    p3p.x += p3.x;
    p3p.y += p3.y;
    p3p.z += p3.z;

    // Execute bezier curves
    long x, y, z;
    TrackNode newNode;
    // numberOfPoints 0 divides by zero; e.g. 20 points give step 204 and t values up to 4080.
    long step = COORDINATE_SYSTEM / numberOfPoints;

    for(long t = step; t <= COORDINATE_SYSTEM; t += step) {

      long tt = (t * t) / COORDINATE_SYSTEM;
      long ttt = (t * tt) / COORDINATE_SYSTEM;

      long ti = (COORDINATE_SYSTEM - t);
      long tti = (ti * ti) / COORDINATE_SYSTEM;
      long ttti = (ti * tti) / COORDINATE_SYSTEM;

      // Bernstein weights are in 4096 scale, so the sums carry an extra 4096 removed when the node
      // is appended.
      x = (ttti * p2.x + 3 * t * tti * p2p.x / COORDINATE_SYSTEM + 3 * tt
              * ti * p3p.x / COORDINATE_SYSTEM + ttt * p3.x);
      y = (ttti * p2.y + 3 * t * tti * p2p.y / COORDINATE_SYSTEM + 3 * tt
              * ti * p3p.y / COORDINATE_SYSTEM + ttt * p3.y);
      z = (ttti * p2.z + 3 * t * tti * p2p.z / COORDINATE_SYSTEM + 3 * tt
              * ti * p3p.z / COORDINATE_SYSTEM + ttt * p3.z);

      // add new node
      newNode = appendNode(x / COORDINATE_SYSTEM, y / COORDINATE_SYSTEM,
                           z / COORDINATE_SYSTEM);
      newNode.piece = myPiece;

      long dist = FixedMath.sqrt(((newNode.x - head.x) * (newNode.x - head.x))
                      / COORDINATE_SYSTEM
                      + ((newNode.z - head.z) * (newNode.z - head.z))
                      / COORDINATE_SYSTEM);

      // Once within 30 planar units of head, newNode is left out and its prev links to head,
      // closing the ring and setting head.segmentLength to the closing gap.
      if(dist <= 30 * COORDINATE_SYSTEM) {
        TrackNode prevNode;
        long prevDiffLen;

        prevNode = newNode.prev;
        prevDiffLen = FixedMath
                .sqrt(((prevNode.x - head.x) * (prevNode.x - head.x))
                        / COORDINATE_SYSTEM
                        + ((prevNode.z - head.z) * (prevNode.z - head.z))
                        / COORDINATE_SYSTEM);

        totalLength = prevNode.distance + prevDiffLen;

        prevNode.next = head;
        head.prev = prevNode;

        head.segmentLength = prevDiffLen;
        break;
      }
    }
  }

  /**
   * Reads a piece count, then that many pieces, then builds the track from them; progress goes to
   * standard output.
   */
  public final void deserialize(DataInputStream is) throws IOException {
    System.out.println("Track.deSerialize");
    System.out.println("int bTrackPieces = (int)dis.readByte();");
    // The piece count is an unsigned byte.
    int bTrackPieces = is.readUnsignedByte();
    System.out.println("...OK");
    this.pieces = new TrackPiece[bTrackPieces];

    for(int i = 0; i < pieces.length; ++i) {
      System.out.println("deSerialize piecetrack " + (i + 1) + " / " + bTrackPieces);
      pieces[i] = new TrackPiece();
      pieces[i].deserialize(is);
    }
    buildTrack();
  }

  /**
   * Requires a closed ring, since the node walk follows next until it returns to head.
   */
  public final void clear() {
    quarterNode = halfNode = threeQuarterNode = null;
    drawables.removeAllElements();

    int pCnt = pieces.length;
    for (int i=0; i < pCnt; i++){
      TrackPiece nextPiece = pieces[i];
      nextPiece.clearObjects();
      pieces[i] = null;
    }
    pieces = null;

    TrackNode first = head;
    TrackNode nextNode = head;
    // Clears prev and piece on every node in one lap, then cuts head.next.
    do {
      nextNode.prev = null;
      nextNode = nextNode.next;
      nextNode.piece = null;
      nextNode.prev = null;
    } while(nextNode != first);
    nextNode.next = null;
    head = null;
  }
  
}
