package dormerix.track;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One lap on the chosen track. Up and down speed up and brake, left and right steer across the
 * road, and curves push the bike outwards. Opponents, none in time attack, drive by the track's
 * speed factor. The engine ticks and paints it while no screen is shown.
 */
public final class Race {
  private static final long ONE = 4096;
  // speeds in units per second (10 units are a metre), rates in units per second squared
  private static final int topSpeed = 700;
  private static final int offRoadSpeed = 250;
  private static final int opponentSpeed = 560;
  private static final int opponentSpeedPerDifficulty = 45;
  private static final int accelerationRate = 250;
  private static final int brakeRate = 700;
  // lateral positions count 150 units per 4096 (Track.locate); the road is 30 units wide
  private static final long roadHalfWidth = 15 * ONE;
  /**
   * Half the road in lateral units: 15 units at 150 per 4096 is 409.
   */
  private static final long roadEdge = 15 * ONE / 150;
  private static final long steerRate = 1200;
  private static final long nearPlane = 4 * ONE;
  private static final long renderDistance = 1500 * ONE;
  private static final int opponentCount = 3;
  /**
   * Indexed by place - 1; the four entries cover three opponents plus the player.
   */
  private static final int[] pointsForPlace = {25, 20, 16, 13};
  // width and height in units, and colour, of each TrackObject kind
  private static final int[] objectWidths = {10, 12, 60, 5};
  private static final int[] objectHeights = {40, 14, 30, 12};
  private static final int[] objectColors = {0x1E6B2A, 0xE8D020, 0xB07850, 0xD02828};

  private Track track = new Track();

  // race time in milliseconds
  public int time;
  long distance;
  long lateral;
  int speed;
  private boolean accelerating, braking, steeringLeft, steeringRight;

  TrackObject[] opponents;
  long[] opponentDistances;
  private long[] opponentLaterals;
  private int[] opponentSpeeds;

  private Vector2 direction = new Vector2();
  private Vector2 lastDirection = new Vector2();
  private Vector2 cameraDirection = new Vector2();
  private Vector2 tmpPosition = new Vector2();
  private Vector2 tmpDirection = new Vector2();
  private Vector3 opponentPosition = new Vector3();

  // the view of the last tick: the camera's node and the objects to draw, far ones first
  private TrackNode located;
  private TrackObject[] visible = new TrackObject[0];
  private int visibleCount;
  // screen x, y, half width and stripe of each road cross-section, near to far
  private int[] xs = new int[64];
  private int[] ys = new int[64];
  private int[] ws = new int[64];
  private boolean[] stripes = new boolean[64];

  /**
   * Loads the track of RaceSettings.trackIndex and lines up the bikes.
   */
  public Race() throws IOException {
    // Resource names count from 1, so track index 0 reads /track_1.dat.
    DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/track_" + (RaceSettings.trackIndex + 1) + ".dat"));
    try {
      track.deserialize(is);
    } finally {
      is.close();
    }
    track.setDistance(track.totalLength);

    // Time attack (mode 3) has no opponents; the empty arrays leave every opponent loop idle.
    int count = RaceSettings.gameMode == 3 ? 0 : opponentCount;
    opponents = new TrackObject[count];
    opponentDistances = new long[count];
    opponentLaterals = new long[count];
    opponentSpeeds = new int[count];
    for(int i = 0; i < count; ++i) {
      opponents[i] = new TrackObject();
      opponents[i].kind = TrackObject.KIND_BIKE;
      // Opponents start 30, 60 and 90 units ahead, on alternate sides at half of roadEdge from the
      // centre.
      opponentDistances[i] = (i + 1) * 30 * ONE;
      opponentLaterals[i] = (i % 2 == 0 ? -roadEdge : roadEdge) / 2;
    }
    // Builds the first view and the opponent positions before the first paint; elapsed 0 changes
    // neither time nor speed.
    tick(0);
  }

  public final void stop() {
    track.clear();
  }

  public final void tick(int elapsed) {
    time += elapsed;

    long factor = track.speedFactor(distance % track.totalLength, lateral, null, tmpPosition, direction);
    // Off the road the limit is offRoadSpeed. On it, topSpeed is scaled by 1 - factor: a factor of
    // 1024 gives 525.
    int limit = FixedMath.abs(lateral) > roadEdge ? offRoadSpeed : (int)(topSpeed * (ONE - factor) / ONE);
    if(accelerating) {
      // Integer rates: a 20 ms tick adds 5, but a tick shorter than 4 ms adds nothing.
      speed += accelerationRate * elapsed / 1000;
    } else if(braking) {
      speed -= brakeRate * elapsed / 1000;
    } else {
      // Coasting slows the bike at half accelerationRate, 125 per second.
      speed -= accelerationRate / 2 * elapsed / 1000;
    }
    // Above the limit, for example after leaving the road, the speed falls at brakeRate but never
    // below the limit.
    if(speed > limit) {
      speed = Math.max(limit, speed - brakeRate * elapsed / 1000);
    }
    speed = Math.max(0, speed);
    // ONE is a long, so the product does not overflow int; 700 for 20 ms adds 14 units.
    distance += speed * ONE * elapsed / 1000;

    if(steeringLeft) {
      lateral -= steerRate * elapsed / 1000;
    }
    if(steeringRight) {
      lateral += steerRate * elapsed / 1000;
    }
    // a turn of the road since the last tick pushes the bike outwards, more the faster it goes
    if(lastDirection.x != 0 || lastDirection.y != 0) {
      // The z of the cross product; for directions of length 4096 it is the sine of the turn.
      long turn = (lastDirection.x * direction.y - lastDirection.y * direction.x) / ONE;
      // At topSpeed, the bike is pushed a quarter of the turn.
      lateral += turn * speed / (4 * topSpeed);
    }
    lastDirection.x = direction.x;
    lastDirection.y = direction.y;
    // The bike can leave the road by one more road half width, to ±818, but no further.
    lateral = Math.max(-2 * roadEdge, Math.min(2 * roadEdge, lateral));

    // Race mode uses the level picked in the menu, other modes the highest level reached; level 2
    // gives 650.
    int target = opponentSpeed + opponentSpeedPerDifficulty
        * (RaceSettings.gameMode == 1 ? RaceSettings.difficulty : Progress.difficulty);
    for(int i = 0; i < opponents.length; ++i) {
      factor = track.speedFactor(opponentDistances[i] % track.totalLength, opponentLaterals[i], null, tmpPosition, tmpDirection);
      // A lower target applies at once, but the speed rises only by accelerationRate.
      opponentSpeeds[i] = (int)Math.min(target * (ONE - factor) / ONE, opponentSpeeds[i] + accelerationRate * elapsed / 1000);
      opponentDistances[i] += opponentSpeeds[i] * ONE * elapsed / 1000;
      track.locate(opponentDistances[i] % track.totalLength, opponentLaterals[i], null, opponentPosition, tmpDirection);
      opponents[i].x = opponentPosition.x;
      opponents[i].y = opponentPosition.y;
      opponents[i].z = opponentPosition.z;
    }

    // The view is not rebuilt on the finishing tick.
    if(distance >= track.distance) {
      finish();
    } else {
      collectView();
    }
  }

  /**
   * Places the camera on the bike and keeps the objects in front of it that the road does not
   * hide, sorted far to near.
   */
  private void collectView() {
    located = track.collectVisible(distance % track.totalLength, lateral, null, renderDistance,
                                   cameraDirection, opponents, opponents.length);
    // The array only ever grows and is reused between ticks.
    int count = track.drawables.size();
    if(visible.length < count) {
      visible = new TrackObject[count];
    }
    visibleCount = 0;
    for(int i = 0; i < count; ++i) {
      TrackObject obj = (TrackObject)track.drawables.elementAt(i);
      // Drops objects at or behind the near plane and objects beyond render distance.
      if(obj.viewZ <= nearPlane || obj.viewZ > renderDistance) {
        continue;
      }
      // hidden when the ray from the eye to the object's top meets the road first
      long top = obj.viewY + objectHeights[obj.kind] * ONE;
      if(track.rayHitDistance(0, 0, top, obj.viewZ, located.prev) >= 0) {
        continue;
      }
      // Insertion sort by descending viewZ, so near objects are painted over far ones; equal
      // depths keep their drawable order.
      int j = visibleCount++;
      while(j > 0 && visible[j - 1].viewZ < obj.viewZ) {
        visible[j] = visible[j - 1];
        --j;
      }
      visible[j] = obj;
    }
  }

  /**
   * Records the result, then shows the track select again.
   */
  private void finish() {
    int place = place();
    int index = RaceSettings.trackIndex;
    // bestTimes starts at Integer.MAX_VALUE, so the first finish always records a time.
    if(time < Progress.bestTimes[index]) {
      Progress.bestTimes[index] = time;
    }
    // Only three places are counted, so a fourth place leaves places unchanged.
    if(place <= Progress.places.length) {
      ++Progress.places[place - 1];
    }
    // With levelLimited, only indexes below levelLimit open; a levelLimit of 3 opens tracks up to
    // index 2.
    if(index + 1 < Progress.unlocked.length
        && (!dormerix.core.Engine.levelLimited || index + 1 < dormerix.core.Engine.levelLimit)) {
      Progress.unlocked[index + 1] = true;
    }
    // A win raises the difficulty by one, up to at most 2.
    if(place == 1 && Progress.difficulty < 2) {
      ++Progress.difficulty;
    }
    ++dormerix.menu.StatsScreen.racesFinished;
    dormerix.menu.StatsScreen.points += pointsForPlace[place - 1];

    dormerix.core.Engine.stopGame();
    dormerix.core.Engine.state = 1;
    dormerix.menu.TrackSelectScreen select = new dormerix.menu.TrackSelectScreen();
    // Stepping from the first track leaves the track select on the one just raced.
    for(int i = 0; i < index; ++i) {
      select.nextTrack();
    }
    dormerix.ui.Screen.show(select);
  }

  // 1 plus the opponents ahead of the player
  private int place() {
    int place = 1;
    for(int i = 0; i < opponents.length; ++i) {
      // A tie counts for the player.
      if(opponentDistances[i] > distance) {
        ++place;
      }
    }
    return place;
  }

  public final boolean onKey(dormerix.core.KeyEvent event) {
    // Any action other than 1 releases the control.
    boolean down = event.action == 1;
    // Pauses only on press; this is the key code Screen handles as back.
    if(event.keyCode == -7) {
      if(down) {
        pause();
      }
    } else if(event.gameAction == javax.microedition.lcdui.Canvas.UP) {
      accelerating = down;
    } else if(event.gameAction == javax.microedition.lcdui.Canvas.DOWN) {
      braking = down;
    } else if(event.gameAction == javax.microedition.lcdui.Canvas.LEFT) {
      steeringLeft = down;
    } else if(event.gameAction == javax.microedition.lcdui.Canvas.RIGHT) {
      steeringRight = down;
    } else {
      return false;
    }
    return true;
  }

  /**
   * Releasing a touch on the right soft key's place pauses, as the key does.
   */
  public final boolean onTouch(dormerix.core.Painter event) {
    dormerix.gfx.Image frame = dormerix.system.Images.softKeyRightFrame;
    if(!event.pressed && event.x >= dormerix.core.Engine.screenWidth - frame.getWidth()
        && event.y >= dormerix.core.Engine.screenHeight - frame.getHeight()) {
      pause();
      return true;
    }
    return false;
  }

  private void pause() {
    // keys released while the menu is shown never reach the race
    accelerating = braking = steeringLeft = steeringRight = false;
    dormerix.ui.Screen.show(new dormerix.menu.PauseMenu());
  }

  public final void paint() {
    int width = dormerix.core.Engine.screenWidth;
    int height = dormerix.core.Engine.screenHeight;
    // the first frame's pitch is not yet wrapped into [0, 360)
    int degree = ((int)(track.cameraPitch / ONE) + 360) % 360;
    // The horizon moves by width * tan(pitch); a pitch of 0 puts it at height / 2.
    int horizon = height / 2 + width * FixedMath.sinTable[degree] / FixedMath.cosTable[degree];

    dormerix.gfx.Graphics.setColor(0x6AA8E8);
    dormerix.gfx.Graphics.fillRect(0, 0, width, horizon);
    dormerix.gfx.Graphics.setColor(0x3C8C3C);
    dormerix.gfx.Graphics.fillRect(0, horizon, width, height - horizon);

    paintRoad();

    for(int i = 0; i < visibleCount; ++i) {
      TrackObject obj = visible[i];
      int x = project(obj.viewX, obj.viewZ, width / 2);
      // Perspective with the screen width as focal length: offset = view * width / viewZ.
      int y = height / 2 - (int)(obj.viewY * width / obj.viewZ);
      // For example, a tree 10 units wide at a distance of 100 units on a 240 pixel wide screen is
      // 24 pixels wide.
      int w = Math.max(1, objectWidths[obj.kind] * width * (int)ONE / (int)obj.viewZ);
      int h = Math.max(1, objectHeights[obj.kind] * width * (int)ONE / (int)obj.viewZ);
      dormerix.gfx.Graphics.setColor(objectColors[obj.kind]);
      dormerix.gfx.Graphics.fillRect(x - w / 2, y - h, w, h);
    }

    dormerix.core.Painter.drawText(dormerix.core.Painter.formatTime(time), 2, 2, 20, 0xFFFFFF);
    // The player's place out of all bikes, for example "2/4".
    dormerix.core.Painter.drawText(place() + "/" + (opponents.length + 1), width - 2, 2, 24, 0xFFFFFF);
  }

  private static int project(long viewX, long viewZ, int centre) {
    return centre + (int)(viewX * dormerix.core.Engine.screenWidth / viewZ);
  }

  /**
   * Draws the road far to near, from the point where it crosses the near plane to the last node
   * collectVisible placed.
   */
  private void paintRoad() {
    // Nothing is drawn until a view has been collected.
    if(located == null || located.prev == null) {
      return;
    }
    TrackNode start = located.prev;
    TrackNode behind = Track.interpolateNode(nearPlane, start, tmpPosition);
    if(behind == null) {
      return;
    }
    int width = dormerix.core.Engine.screenWidth;
    xs[0] = project(tmpPosition.x, nearPlane, width / 2);
    ys[0] = dormerix.core.Engine.screenHeight / 2 - (int)(tmpPosition.y * width / nearPlane);
    // The road's half width in pixels where it crosses the near plane.
    ws[0] = (int)(roadHalfWidth * width / nearPlane);
    int count = 1;

    // walks the nodes the way collectVisible placed them
    TrackNode node = start;
    long length = 0;
    boolean inFront = false;
    // At most 64 cross-sections, the size of the arrays.
    while(count < xs.length) {
      if(inFront) {
        // Stops at the first node that is at or behind the near plane again.
        if(node.viewZ <= nearPlane) {
          break;
        }
        xs[count] = project(node.viewX, node.viewZ, width / 2);
        ys[count] = dormerix.core.Engine.screenHeight / 2 - (int)(node.viewY * width / node.viewZ);
        ws[count] = (int)(roadHalfWidth * width / node.viewZ);
        // The stripe colours alternate every 100 units of track distance.
        stripes[count] = (node.distance / (100 * ONE)) % 2 == 0;
        ++count;
      }
      if(node == behind) {
        inFront = true;
      }
      // Stops past render distance, measured by depth or by path length, or after a full loop of
      // the nodes.
      if(node.viewZ > renderDistance || length > renderDistance || node.next == start) {
        break;
      }
      node = node.next;
      length += node.segmentLength;
    }

    // Painted far to near so that nearer quads cover farther ones. The kerb is drawn 9/8 as wide,
    // then the road is drawn over it, leaving a band on each side.
    for(int i = count - 1; i > 0; --i) {
      dormerix.gfx.Graphics.setColor(stripes[i] ? 0xE02020 : 0xF0F0F0);
      fillQuad(xs[i - 1], ys[i - 1], ws[i - 1] * 9 / 8, xs[i], ys[i], ws[i] * 9 / 8);
      dormerix.gfx.Graphics.setColor(stripes[i] ? 0x707070 : 0x7A7A7A);
      fillQuad(xs[i - 1], ys[i - 1], ws[i - 1], xs[i], ys[i], ws[i]);
    }
  }

  private static void fillQuad(int x1, int y1, int w1, int x2, int y2, int w2) {
    // Two triangles sharing a diagonal make the trapezoid between the two cross-sections.
    dormerix.gfx.Graphics.fillTriangle(x1 - w1, y1, x1 + w1, y1, x2 + w2, y2);
    dormerix.gfx.Graphics.fillTriangle(x1 - w1, y1, x2 + w2, y2, x2 - w2, y2);
  }
}
