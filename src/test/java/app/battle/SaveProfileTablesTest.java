/*
 * Builds a SaveProfile inside a headless libGDX application and checks that each table it loads
 * has the rows other code looks up. It then checks that an unreadable kept save falls back to a
 * new player. The headless app and the keys are set up once for the class, since the profile reads
 * its files and preferences through Gdx and decrypts them with those keys.
 */
package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import org.junit.BeforeClass;
import org.junit.Test;

import game.main.desktop.DesktopKeys;

/** The start's table load: every data file read through the desktop key, as the start reads it. */
public class SaveProfileTablesTest {

    @BeforeClass
    public static void startHeadless() {
        // The HeadlessApplication sets Gdx.app, Gdx.files and the other Gdx statics that the
        // profile reads through.
        new HeadlessApplication(new ApplicationAdapter() {
        });
        // Keys go in after Gdx is set and before any profile is built.
        DesktopKeys.install();
    }

    @Test
    public void theStartLoadsEveryTableThatTheJobsRead() {
        // One profile serves all the checks below, and a missing or wrong row in any table fails
        // the test at that line.
        SaveProfile profile = new SaveProfile();

        // The new player's start and the chapters of each type that the home screen lists.
        assertEquals(800, profile.gameConfig.initMoney);
        // The first chapter of type 1 by index must have id 1.
        assertEquals(1, profile.chapter.findByTypeAndIndex(1, 0).id);
        assertNotNull(profile.chapter.get(101));
        assertNotNull(profile.chapter.get(110));
        // The battle's units, waves and effects (D, E).
        assertNotNull(profile.monsterData.getById(26));
        assertNotNull(profile.bossData.findByIdAndLevel(301, 1));
        assertNotNull(profile.spawnWaveConfig.getMonster(1));
        assertNotNull(profile.monsterGenerateTemplate.getById(1));
        assertNotNull(profile.templateEvent.get(1));
        assertNotNull(profile.missionWave.getById(11));
        assertNotNull(profile.mirrorHero.getById(1));
        assertNotNull(profile.trigger.get(701));
        // Collections are also checked for size, so a table that loads but yields no rows still
        // fails.
        assertTrue(profile.sceneDecorator.getCells(1).size > 0);
        assertNotNull(profile.decorator.findByName("protective"));
        assertTrue(profile.bombPkgs.getDrops(1).size > 0);
        assertNotNull(profile.magicBubble.getById(3));
        assertTrue(profile.conversation.getGroup(2).size() > 0);
        assertNotNull(profile.bulletData.get(1));
        assertNotNull(profile.attackSkill.getSkill(1));
        assertNotNull(profile.rageSkill.getWave(1));
        assertNotNull(profile.battleBuff.get(1));
        assertTrue(profile.fighterBuff.getChances().size > 0);
        assertNotNull(profile.landEnergy.upgrade1);
        // The hero, dragons and what the main dialog's tabs sell and level (C, F, G, I).
        assertEquals(15, profile.heroData.getByLevel(1).levelupMoney);
        assertNotNull(profile.heroSkillData.getById(1));
        assertNotNull(profile.petData.getPet(1));
        assertNotNull(profile.colorDragon.getLevelInfo(1));
        assertNotNull(profile.flyDragon.getSkillByLevel(0));
        assertNotNull(profile.nanaSkill.getById(1));
        assertNotNull(profile.passiveSkill.getCharacter(1));
        assertNotNull(profile.itemData.getById(1001));
        assertNotNull(profile.store.getByIdentify("diamonds_100"));
        assertNotNull(profile.artifact.getSkill(1));
        assertNotNull(profile.artifactSoul.getSkill(0));
        assertNotNull(profile.artifactWand.getSkill(1));
        assertNotNull(profile.artifactContract.getSkill(0));
        assertNotNull(profile.artifactHeroSkill.getSkill(0));
        assertNotNull(profile.epicArtifacts.get(1));
        assertNotNull(profile.orbData.getTalent(1));
        assertNotNull(profile.orbSkills.getSkill(1));
        assertNotNull(profile.orbSkillSlot.findSlot(1));
        assertTrue(profile.goddess.getEntries().size > 0);
        assertNotNull(profile.achievement.getTask(4));
        assertNotNull(profile.badgeData.getPetByPetId(1));
        assertNotNull(profile.gemAttribute.getChanceWeights());
        assertTrue(profile.gemConfig.attachChance.length > 0);
        assertNotNull(profile.gemName.getById(1));
        assertNotNull(profile.dress.getItem(2));
        assertNotNull(profile.swordmanExtendSkill.getTalent(1));
        assertTrue(profile.twoPunchSkill.getEntries().size > 0);
        // The art that the rows name (placeholder art).
        assertNotNull(profile.res.getRes(26));
        // Rows are joined across tables: the boss row's skeleton name must find an entry in the
        // skeleton table, and the item's sprite name must find one in the sprite table.
        assertNotNull(profile.skeletonRes.getEntry(profile.bossData.findByIdAndLevel(301, 1).skelName));
        assertNotNull(profile.spriteRes.findByName(profile.itemData.getById(1001).spriteName));
        assertNotNull(profile.frameAnimation.get("barlong_explode"));
    }

    @Test
    public void aSaveThatCannotBeReadStartsAsANewPlayer() {
        // A kept save that the save key does not open (written under another key, or cut short).
        Preferences prefs = Gdx.app.getPreferences("dragon_profile.dat");
        String kept = prefs.getString("profile", null);
        // A short hex value that the save key cannot open replaces the kept save.
        prefs.putString("profile", "00ff");
        prefs.flush();
        try {
            // Built after the bad save is flushed, so the constructor meets that save while
            // loading.
            SaveProfile profile = new SaveProfile();

            assertNotNull(profile.user);
            // 800 matches gameConfig.initMoney in the first test, the money a new player starts
            // with.
            assertEquals(800, profile.user.getMoney());
        } finally {
            // The save that this machine had before the test is put back.
            if (kept == null) {
                prefs.remove("profile");
            } else {
                prefs.putString("profile", kept);
            }
            prefs.flush();
        }
    }
}
