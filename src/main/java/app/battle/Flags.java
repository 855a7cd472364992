/*
 * Global static switches: a bit mask of active flags and one current state number, where -1 means
 * no state.
 */
package app.battle;

public class Flags {

   public static int activeFlags;
   public static int currentState = -1;
   /**
    * Intro chapter: the hero was tapped, the dragon has arrived, and the taps left before it
    * falls.
    */
   public static boolean nextTouch;
   public static boolean waitDragon;
   public static int deadCounter;

   public static int getActiveFlags() {
      return activeFlags;
   }

   /**
    * True if any bit is shared: with activeFlags 5 (binary 101), hasFlag(6) is true through the
    * bit worth 4.
    */
   public static boolean hasFlag(int flag) {
      return (flag & activeFlags) != 0;
   }

   public static void clearState() {
      currentState = -1;
   }

   public static boolean isState(int state) {
      return currentState == state;
   }

   public static void setActiveFlags(int flags) {
      Flags.activeFlags = flags;
   }

   /**
    * Adds bits without clearing the others and returns the new mask; for example, 5 with 2 gives
    * 7.
    */
   public static int addFlags(int flags) {
      activeFlags = flags | activeFlags;
      return activeFlags;
   }

   public static void setState(int state) {
      Flags.currentState = state;
   }
}
