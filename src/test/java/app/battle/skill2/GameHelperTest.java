/*
 * Checks that dayOfYear splits days at midnight in GMT+8 rather than in UTC, starting from one
 * instant a second before that midnight.
 */
package app.battle.skill2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class GameHelperTest {

    @Test
    public void dayChangesAtMidnightGmtPlus8() {
        // 2026-03-01 15:59:59 UTC is 23:59:59 in GMT+8; one second later the game's day changes.
        long beforeMidnight = 1772380799000L;
        long atMidnight = beforeMidnight + 1000L;
        assertEquals(GameHelper.dayOfYear(beforeMidnight) + 1, GameHelper.dayOfYear(atMidnight));
        // Twenty-three hours after midnight is still the same game day, while twenty-four hours
        // after it is the next.
        assertEquals(GameHelper.dayOfYear(atMidnight), GameHelper.dayOfYear(atMidnight + 23L * 3600 * 1000));
        assertNotEquals(GameHelper.dayOfYear(atMidnight), GameHelper.dayOfYear(atMidnight + 24L * 3600 * 1000));
    }
}
