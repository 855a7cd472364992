package app.battle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.utils.Json;

import org.junit.Test;

public class SaveDataTest {

    @Test
    public void valuesSavedAreTheValuesLoadedBack() {
        SaveData saved = new SaveData();
        saved.userId = "u-42";
        saved.token = "t-7";
        saved.userName = "Hero";
        saved.setHeroLevel(37);
        saved.addMoneySrc(1234L, 3);
        saved.addDiamondSrc(56L, 2);
        saved.addItem(5002, 40);
        saved.setDragonLevel(3, 12);
        saved.unlockResult(2, 3, 2);
        saved.foreignLand = true;
        saved.checkedDay = 200;

        Json json = new Json();
        SaveData loaded = json.fromJson(SaveData.class, json.toJson(saved));

        assertEquals("u-42", loaded.userId);
        assertEquals("t-7", loaded.token);
        assertEquals("Hero", loaded.userName);
        assertEquals(37, loaded.getHeroLevel());
        assertEquals(1234L, loaded.getMoney());
        assertEquals(56, loaded.getDiamond());
        assertEquals(56, loaded.getTraceSrc2Or(2, 0));
        assertEquals(40, loaded.getItemCount(5002));
        assertEquals(12, loaded.getHeroLevel(3));
        assertEquals(2, loaded.getResult(2).starCounts.get(2));
        assertTrue(loaded.foreignLand);
        assertEquals(200, loaded.checkedDay);
    }

    @Test
    public void currencyAddedIsCountedOnce() {
        SaveData data = new SaveData();
        data.addDiamondSrc(30L, 5);
        data.addDiamondSrc(0L, 5);
        data.addDiamondSrc(-10L, 5);

        assertEquals(30, data.getDiamond());
        assertEquals(30, data.getTraceSrc2Or(5, 0));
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

        assertTrue(data.checkDay(100));
        assertFalse(data.dailyGemsClaimed);
        data.dailyGemsClaimed = true;
        assertFalse(data.checkDay(100));
        assertTrue(data.dailyGemsClaimed);
        assertTrue(data.checkDay(101));
    }
}
