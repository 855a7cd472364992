/*
 * Unit checks on SaveData with no game running: diamonds counted by source and by destination, the
 * reset that runs once for each day number, and a JSON round trip of progress after achievements
 * are bound to a profile. Each test builds its own SaveData, so the tests share no state.
 */
package app.battle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;

import app.battle.SaveProfile;
import app.config.table.TaskTable;
import app.director.TestServices;

public class SaveDataTest {

    @Test
    public void currencyAddedIsCountedOnce() {
        SaveData data = new SaveData();
        // Only the positive amount counts: the 0 and -10 calls leave both the balance and the
        // source-5 trace at 30.
        data.addDiamondSrc(30L, 5);
        data.addDiamondSrc(0L, 5);
        data.addDiamondSrc(-10L, 5);

        assertEquals(30, data.getDiamond());
        assertEquals(30, data.getTraceSrc2Or(5, 0));
        // A spend above the balance is refused and changes nothing; the exact spend of 30 then
        // empties the balance and records 30 against destination 1.
        assertFalse(data.spendDiamonds(31L, 1));
        assertEquals(30, data.getDiamond());
        assertTrue(data.spendDiamonds(30L, 1));
        assertEquals(0, data.getDiamond());
        assertEquals(30, data.getTraceDst2Or(1, 0));
    }

    @Test
    public void dayChangeRunsOncePerDay() {
        SaveData data = new SaveData();
        data.dailyGemsClaimed = true;

        // The first call for day 100 returns true and clears the claimed flag; a second call for
        // the same day returns false and leaves the flag as the test set it.
        assertTrue(data.checkDay(100));
        assertFalse(data.dailyGemsClaimed);
        data.dailyGemsClaimed = true;
        assertFalse(data.checkDay(100));
        assertTrue(data.dailyGemsClaimed);
        assertTrue(data.checkDay(101));
    }

    @Test
    public void achievementsReadBackGetTheirTargetsAndCountsWithoutARowStayApart() throws Exception {
        // make skips SaveProfile's constructor, so the only table this profile holds is the
        // achievement table set next.
        SaveProfile profile = TestServices.make(SaveProfile.class);
        profile.achievement = TaskTable.load("[{\"id\":1,\"icon\":\"a\",\"name\":\"n\",\"desc\":\"d\",\"type\":4,"
                + "\"category\":1,\"target\":\"[2,10]\",\"rewards\":\"[5,10]\",\"parami1\":0,\"parami2\":0,\"add_up\":false}]",
                new Json(), new JsonReader());
        SaveData data = new SaveData();
        data.bindGameData(profile);
        // Key 4 matches the one task row, whose type is 4; key 3 has no row, so it is kept only as
        // a plain progress counter.
        data.setProgress(4, 3);
        data.addProgress(3, 7);

        // Serialises and parses with libGDX Json; the read copy must be bound again before its
        // achievements map holds the row's entry.
        SaveData read = new Json().fromJson(SaveData.class, new Json().toJson(data));
        read.bindGameData(profile);
        assertTrue(read.achievements.get(4).isReached());
        assertFalse(read.achievements.containsKey(3));
        assertEquals(7, read.getProgress(3));
    }
}
