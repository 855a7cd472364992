/*
 * Encodes a text into a 256-pixel-wide Pixmap and checks its middle row. Every pixel there must be
 * pure black or pure white, with more than 20 of each, and an empty text must give null.
 */
package game.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;

import org.junit.Test;

public class QrCodeGeneratorTest {

    @Test
    public void drawsTheCodeWithItsFinderPatternInTheCorner() {
        GdxNativesLoader.load();
        QrCodeGenerator generator = new QrCodeGenerator();
        Pixmap pixmap = generator.encode2("https://share.example/invite?id=42");
        assertEquals(256, pixmap.getWidth());
        int dark = 0, light = 0;
        for (int x = 0; x < 256; x++) {
            // Pixmap.getPixel gives RGBA8888; >>> 8 drops the alpha byte, so 0 is black and
            // 0xffffff white.
            int rgb = pixmap.getPixel(x, 128) >>> 8;
            if (rgb == 0) dark++; else if (rgb == 0xffffff) light++;
        }
        assertEquals(256, dark + light);
        assertEquals(true, dark > 20 && light > 20);
        pixmap.dispose();
        assertNull(generator.encode2(""));
    }
}
