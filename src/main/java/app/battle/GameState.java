package app.battle;

import app.battle2.FeatureConfig;
import app.battle2.VersionInfo;
import ecs.Entity;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Global battle state held in static fields, shared by every user and not tied to any instance.
 * The Entity fields hold battle entities (hero, boss, ...), and buttonStates has four entries,
 * all false at first.
 */
public class GameState {
   public static boolean premiumActive;
   public static boolean debugMode;
   public static int levelIndex;
   public static String playerName;
   public static boolean hud;
   public static long bestTime;
   public static int lifeCount;
   public static long sessionTime;
   public static int coinCount;
   public static long lastStartMillis;
   public static Entity hero;
   public static Entity boss;
   public static Entity smallDragon;
   public static Entity mary;
   public static Entity bossChest;
   public static Entity chestItem;
   public static Entity butterflyDragon;
   public static Entity topTarget;
   public static Entity middleTarget;
   public static Entity bottomTarget;
   public static Entity topDefender;
   public static Entity middleDefender;
   public static Entity bottomDefender;
   public static Entity layerFourteen;
   public static Entity layerFifteen;
   public static Entity layerSixteen;
   public static FeatureConfig featureConfig;
   public static boolean[] buttonStates = new boolean[]{false, false, false, false};
   public static VersionInfo gameWorld;
   /**
    * While set, battle input and skill effects are held (slot clicks ignored, no casts or spawns).
    */
   public static boolean battleHeld;
   /**
    * While set, the TV focus navigator does not act on the battle.
    */
   public static boolean paused;
   public static boolean vibrationOn;
   /**
    * Set once the intro chapter has started; the TV input mode is then left alone.
    */
   public static boolean introMode;
   /**
    * The boss of the running stage, null while no boss is on the field; picks the battle music.
    */
   public static Entity currentBoss;
   public static int stageIndex;
   public static boolean tutorialShown;
   public static Actor rootActor;
   public static int scoreBonus;
   /**
    * Cleared by GameLoop.onTimeUpdate on each time update.
    */
   public static boolean pendingRestore;

   /**
    * Every call replaces featureConfig with a new FeatureConfig.
    */
   public static void initHud() {
      featureConfig = new FeatureConfig();
   }

   /**
    * profile and profile.user must be non-null.
    */
   public static void refreshPremium(SaveProfile profile) {
      premiumActive = profile.user.isPremium();
   }
}
