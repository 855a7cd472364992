package app.battle2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SaveDataTest {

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
