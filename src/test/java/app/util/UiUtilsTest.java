/*
 * Checks that UiUtils.prepareDrawable scales a drawable's padding and minimum sizes by the screen
 * height over the 720 design height.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.kusoman.game.core.ScreenConfig;

import org.junit.After;
import org.junit.Test;

public class UiUtilsTest {

    @After
    public void designSize() {
        // ScreenConfig.height is static, so it is put back to 720 after each test to keep the
        // change from leaking into other tests.
        ScreenConfig.height = 720;
    }

    @Test
    public void drawableIsFittedToTheScreenHeight() {
        BaseDrawable drawable = new BaseDrawable();
        drawable.setLeftWidth(10);
        drawable.setTopHeight(6);
        drawable.setMinWidth(100);
        drawable.setMinHeight(40);

        // At 1080 the factor is 1080 / 720 = 1.5, so 10 becomes 15, 6 becomes 9, 100 becomes 150
        // and 40 becomes 60.
        ScreenConfig.height = 1080;
        UiUtils.prepareDrawable(drawable);
        assertEquals(15, drawable.getLeftWidth(), 1e-4);
        assertEquals(9, drawable.getTopHeight(), 1e-4);
        assertEquals(150, drawable.getMinWidth(), 1e-4);
        assertEquals(60, drawable.getMinHeight(), 1e-4);
    }
}
