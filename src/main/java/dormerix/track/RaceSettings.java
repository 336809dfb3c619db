package dormerix.track;

/**
 * The race chosen in the menus.
 */
public final class RaceSettings {
  // 1 race, 2 challenge, 3 time attack
  public static int gameMode = 1;
  /**
   * Zero based: Race loads track_(trackIndex + 1).
   */
  public static int trackIndex = 0;
  // the level picked in the difficulty menu; Progress.difficulty is the highest one reached
  public static int difficulty = 0;
  // totalLength of each shipped track as Track builds it
  public static int[] trackLengths = {46736799, 51707131, 106158935, 48986920, 52561640,
                                     68119940, 61981089, 75365531, 59573531};
}
