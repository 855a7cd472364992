/*
 * Parses a two-row gem table from an inline JSON array and checks lookups by id: the ruby row's
 * name, its base score read as a long, the second value of a bonus array given as a string, and
 * its hex colour. The second row's colour text is not a colour and comes back white, and an id
 * that is not present gives null.
 */
package app.config.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;

import org.junit.Test;

public class GemTableTest {

    @Test
    public void parsesRowsAndLooksThemUpById() {
        // The test expects eight hex digits to read as RGBA, so ff0000ff must equal Color.RED.
        String text = "[{\"id\":3,\"name\":\"ruby\",\"icon\":\"gem_3\",\"attr\":1,\"base_score\":120,"
                + "\"appraisal_price\":5,\"bonus_attr\":\"[0.1,0.2]\",\"attr_probability\":\"[1]\",\"color\":\"ff0000ff\"},"
                + "{\"id\":4,\"name\":\"jade\",\"icon\":\"gem_4\",\"attr\":2,\"base_score\":80,"
                + "\"appraisal_price\":3,\"bonus_attr\":\"[]\",\"attr_probability\":\"[]\",\"color\":\"not a colour\"}]";
        GemTable table = GemTable.parse(text, new Json(), new JsonReader());

        GemTable.Gem ruby = table.getById(3);
        assertEquals("ruby", ruby.name);
        assertEquals(120L, ruby.baseScore);
        // Index 1 of the string array "[0.1,0.2]", compared exactly with a delta of 0.
        assertEquals(0.2f, ruby.bonusAttr[1], 0f);
        assertEquals(Color.RED, ruby.color);
        assertEquals(Color.WHITE, table.getById(4).color);
        assertNull(table.getById(99));
    }
}
