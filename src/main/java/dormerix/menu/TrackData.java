/*
 * Builds distances for nine tracks by integer division of RaceSettings.trackLengths by 40960.
 * getDistance returns the boxed Integer at an index; for example, a length of 409600 gives 10.
 */
package dormerix.menu;

import java.util.Random;
import java.util.Vector;

public final class TrackData
{
    private Vector distances;

    private Vector bestTimes;

    public TrackData(TrackSelectScreen owner)
    {
        distances = new Vector();
        bestTimes = new Vector();

        Random rnd = new Random();

        for (int i = 0; i < 9; i++)
        {
            distances.addElement(new Integer(dormerix.track.RaceSettings.trackLengths[i] / 40960));
            bestTimes.addElement(new Integer(Math.abs(rnd.nextInt() % 2000 + 1000)));
        }
    }
    
    public final Object getDistance(int aIndex)
    {
        return distances.elementAt(aIndex);
    }
}
