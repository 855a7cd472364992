/*
 * Sets Gdx.files to the headless backend before any check, then expects two names to be refused
 * and a name and a blank string to be allowed.
 */
package game.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessFiles;

import org.junit.Test;

public class WordFilterTest {

    @Test
    public void blocksNamesHoldingEveryCharacterOfAListedWord() {
        Gdx.files = new HeadlessFiles();
        assertFalse(WordFilter.isAllowed("我是客服小王"));
        assertFalse(WordFilter.isAllowed("服务客人"));
        assertTrue(WordFilter.isAllowed("剑客"));
        assertTrue(WordFilter.isAllowed("  "));
    }
}
