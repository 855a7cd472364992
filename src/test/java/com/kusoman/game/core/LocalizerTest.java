/*
 * Loads named bundles through libGDX headless files and checks three things: key lookup, falling
 * back to the key itself, and filling in arguments. Gdx.files is static and must be set before any
 * loadBundle, hence the @Before. JUnit makes a new test instance per test, so each test starts
 * with an empty Localizer.
 */
package com.kusoman.game.core;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import org.junit.Before;
import org.junit.Test;

public class LocalizerTest {

    private final Localizer localizer = new Localizer();

    @Before
    public void files() {
        Gdx.files = new HeadlessFiles();
    }

    @Test
    public void keyGivesItsTextInTheLoadedLanguage() {
        localizer.loadBundle("res_en_US");
        assertEquals("Talent skill", localizer.getText("text_talent_skill"));
        // Loading a second bundle replaces the texts, so the same key now gives the zh_CN text.
        localizer.loadBundle("res_zh_CN");
        assertEquals("Talent skill (zh_CN)", localizer.getText("text_talent_skill"));
    }

    @Test
    public void missingKeyGivesTheKeyItself() {
        // With no bundle loaded, the key comes back as is. The same holds after res_ja_JP loads
        // for a key it lacks, and getFormatted then drops its argument.
        assertEquals("text_talent_skill", localizer.getText("text_talent_skill"));
        localizer.loadBundle("res_ja_JP");
        assertEquals("no_such_key", localizer.getText("no_such_key"));
        assertEquals("no_such_key", localizer.getFormatted("no_such_key", 3));
    }

    @Test
    public void formattedTextFillsInTheArguments() {
        localizer.loadBundle("res");
        // The bundle named res has tip_lv with one slot, which 12 fills to give Lv 12.
        assertEquals("Lv 12", localizer.getFormatted("tip_lv", 12));
    }
}
