package dormerix.track;

/**
 * What the player has reached: the difficulty, the unlocked tracks, the best times and how often
 * each place was taken.
 */
public final class Progress {
  public static int difficulty = 0;

  /**
   * One entry per track index, the same nine tracks as RaceSettings.trackLengths.
   */
  public static boolean[] unlocked = new boolean[9];
  // Integer.MAX_VALUE marks a track with no time yet.
  public static int[] bestTimes = new int[9];
  // Races ended in first, second and third place.
  public static int[] places = new int[3];

  static {
    // Only the first track is open before any race.
    unlocked[0] = true;
    for(int i = 0; i < bestTimes.length; ++i) {
      bestTimes[i] = Integer.MAX_VALUE;
    }
  }

  public static int racesWon() {
    // places[0] counts first places.
    return places[0];
  }
}
