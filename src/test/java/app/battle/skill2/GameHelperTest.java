package app.battle.skill2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.director.Injector;
import app.director.ServiceLocator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.kusoman.game.core.Localizer;

import org.junit.After;
import org.junit.Test;

public class GameHelperTest {

    private final Injector saved = ServiceLocator.injector;

    @After
    public void restore() {
        ServiceLocator.injector = saved;
    }

    @Test
    public void dayChangesAtMidnightGmtPlus8() {
        // 2026-03-01 15:59:59 UTC is 23:59:59 in GMT+8; one second later the game's day changes.
        long beforeMidnight = 1772380799000L;
        long atMidnight = beforeMidnight + 1000L;
        assertEquals(GameHelper.dayOfYear(beforeMidnight) + 1, GameHelper.dayOfYear(atMidnight));
        assertEquals(GameHelper.dayOfYear(atMidnight), GameHelper.dayOfYear(atMidnight + 23L * 3600 * 1000));
        assertNotEquals(GameHelper.dayOfYear(atMidnight), GameHelper.dayOfYear(atMidnight + 24L * 3600 * 1000));
    }

    @Test
    public void textKeyGivesItsTextInTheChosenLanguage() {
        Gdx.files = new HeadlessFiles();
        final Localizer localizer = new Localizer();
        localizer.loadBundle("res_zh_CN");
        ServiceLocator.injector = new Injector() {
            @Override
            public <T> T getInstance(Class<T> type) {
                return type == Localizer.class ? type.cast(localizer) : null;
            }
        };

        assertEquals("Talent skill (zh_CN)", GameHelper.getTextSafe("text_talent_skill"));
        assertEquals("Lv 12 (zh_CN)", GameHelper.getText("text_lv", 12));
        assertEquals("no_such_key", GameHelper.getTextSafe("no_such_key"));
    }
}
