/*
 * Builds a small closed test track in memory, using the same byte layout Track.deserialize reads.
 * It then checks how Track links its nodes, places points along and beside the road, rates speed,
 * projects the road into the camera view and tests lines of sight. Positions, lengths and angles
 * are fixed-point, with ONE = 4096 per unit or degree. A further test loads the nine shipped track
 * resources and checks their lengths.
 */
package dormerix.track;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import org.junit.Test;

/**
 * Track's rules on a small triangular ring written here in the format Track.deserialize reads.
 */
public class TrackTest
{
    private static final long ONE = 4096;

    private static void piece(DataOutputStream aOut, int aType, int aLength, int aTurn, int aRise, int aPoints, int[] aObject) throws IOException
    {
        // Writes one piece: a type byte, a length int, the turn as a byte of -turn / 5 (so 120
        // degrees becomes -24), the rise times 10 as an int and a points byte. Then comes an
        // object flag, followed by a kind byte and three ints when an object is present.
        aOut.writeByte(aType);
        aOut.writeInt(aLength);
        aOut.writeByte(-aTurn / 5);
        aOut.writeInt(aRise * 10);
        aOut.writeByte(aPoints);
        aOut.writeByte(aObject == null ? 0 : 1);
        if (aObject != null)
        {
            aOut.writeByte(aObject[0]);
            aOut.writeInt(aObject[1]);
            aOut.writeInt(aObject[2]);
            aOut.writeInt(aObject[3]);
        }
    }

    /**
     * Straights of 400, 1000, 1000 and 200 units with three 120 degree curves between them, closed
     * by a switchback; a tree stands 40 units right of the first straight.
     */
    private static Track triangle(int aRise) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The piece count comes first and matches the eight pieces that follow.
        out.writeByte(8);
        piece(out, 0, 400, 0, aRise, 0, new int[] {TrackObject.KIND_TREE, 40, 0, 300});
        piece(out, 1, 300, 120, 0, 0, null);
        piece(out, 0, 1000, 0, 0, 0, null);
        piece(out, 1, 300, 120, 0, 0, null);
        piece(out, 0, 1000, 0, 0, 0, null);
        piece(out, 1, 300, 120, 0, 0, null);
        piece(out, 0, 200, 0, 0, 0, null);
        // Type 2 is the closing piece, written with a length of 0 and one point.
        piece(out, 2, 0, 0, 0, 1, null);

        Track track = new Track();
        track.deserialize(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        return track;
    }

    @Test
    public void ringClosesAndItsLengthIsTheSumOfItsSegments() throws IOException
    {
        Track track = triangle(50);
        long sum = 0;
        TrackNode node = track.head;
        do
        {
            // Every node's next must link back to it through prev.
            assertSame(node, node.next.prev);
            sum += node.segmentLength;
            node = node.next;
        }
        while (node != track.head);

        assertEquals(track.totalLength, sum);
        // The built ring measures 3900 units within 50, although the written lengths add up to
        // 3500.
        assertEquals(3900, track.totalLength / ONE, 50);
        // the first straight's rise lifts the road by 50 units over its 400
        assertEquals(50 * ONE, track.head.next.next.y);
    }

    @Test
    public void locateAndSpeedFactorFollowTheRoad() throws IOException
    {
        Track track = triangle(0);
        Vector3 position = new Vector3();
        Vector2 direction = new Vector2();
        Vector2 planar = new Vector2();

        // 100 units along the first straight, one lateral step (150 units) to the right
        track.locate(100 * ONE, ONE, null, position, direction);
        // A lateral step of ONE puts the point 150 units to the right. The first straight runs
        // along +z, so the direction is (0, ONE).
        assertEquals(150, position.x / ONE);
        assertEquals(100, position.z / ONE);
        assertEquals(0, direction.x);
        assertEquals(ONE, direction.y);

        // a flat straight barely slows a car; a curve does
        assertTrue(track.speedFactor(1000 * ONE, 0, null, planar, direction) < 50);
        assertTrue(track.speedFactor(550 * ONE, 0, null, planar, direction) > 300);
        // Just before the seam at totalLength, the factor must still be non-negative.
        assertTrue(track.speedFactor(track.totalLength - ONE, 0, null, planar, direction) >= 0);
    }

    @Test
    public void collectVisiblePutsTheRoadAheadInTheCameraView() throws IOException
    {
        Track track = triangle(0);
        TrackObject bike = new TrackObject();
        bike.z = 200 * ONE;
        Vector2 direction = new Vector2();

        TrackNode located = track.collectVisible(100 * ONE, 0, null, 1500 * ONE, direction, new TrackObject[] {bike}, 1);

        // the camera stands 5 units above the road and looks 12 degrees down
        TrackNode end = located.next.next;
        // Two nodes on from the camera's node is the end of the first straight at z 400, which is
        // 300 units ahead.
        assertEquals(400, end.z / ONE);
        assertEquals(0, end.viewX / ONE);
        assertEquals(300 * Math.cos(Math.toRadians(12)) + 5 * Math.sin(Math.toRadians(12)), end.viewZ / (double) ONE, 1.5);
        assertTrue(located.viewZ < 0);
        // The bike is listed first; the second drawable comes from the tree stored on the track.
        assertSame(bike, track.drawables.elementAt(0));
        assertEquals(2, track.drawables.size());
        // The bike stands 100 units ahead at road height, so only the cosine of the 12 degree tilt
        // scales its depth.
        assertEquals(100 * Math.cos(Math.toRadians(12)), bike.viewZ / (double) ONE, 1.5);

        // the road crosses the near plane 4 units ahead, straight below the view
        Vector2 cut = new Vector2();
        TrackNode behind = Track.interpolateNode(4 * ONE, located.prev, cut);
        assertTrue(behind.viewZ <= 4 * ONE && behind.next.viewZ > 4 * ONE);
        assertEquals(0, cut.x / ONE);

        // a flat road hides nothing standing on it, but does hide what lies below it
        assertTrue(track.rayHitDistance(0, 0, bike.viewY + 10 * ONE, bike.viewZ, located.prev) < 0);
        long hit = track.rayHitDistance(0, 0, -40 * ONE, 250 * ONE, located.prev);
        assertTrue(hit >= 0 && hit < 250 * ONE);

        // Clearing drops both the node ring and the drawable list.
        track.clear();
        assertNull(track.head);
        assertEquals(0, track.drawables.size());
    }

    @Test
    public void everyShippedTrackBuildsToItsListedLength() throws IOException
    {
        for (int i = 0; i < 9; i++)
        {
            Track track = new Track();
            // Each of track_1.dat to track_9.dat must reach its entry in RaceSettings.trackLengths
            // and close its ring.
            track.deserialize(new DataInputStream(getClass().getResourceAsStream("/track_" + (i + 1) + ".dat")));
            assertEquals(RaceSettings.trackLengths[i], track.totalLength);
            assertTrue(track.head.prev.next == track.head);
        }
    }

    @Test
    public void angleOfCoversEveryQuadrant()
    {
        long[][] cases = {{1, 0, 0}, {1, 1, 45}, {0, 1, 90}, {-1, 0, 180}, {-1, -1, 225}, {0, -1, 270}, {1, -1, 315}};
        for (int i = 0; i < cases.length; i++)
        {
            Vector2 v = new Vector2();
            v.x = cases[i][0] * ONE;
            v.y = cases[i][1] * ONE;
            // Angles are fixed-point degrees measured from +x toward +y, allowed to be off by 4 /
            // 4096 of a degree. acos of one half must give 60 degrees within 8 / 4096.
            assertEquals(cases[i][2] * ONE, Vector2.angleOf(v), 4);
        }
        assertEquals(60 * ONE, FixedMath.acos(ONE / 2), 8);
    }
}
