/*
 * Checks two calls on a small Order type. One call's output must equal a fixed JSON text. The
 * other, given a JsonObject and Order.class, must give back an Order whose fields hold the map's
 * values.
 */
package app.utils;

import static org.junit.Assert.assertEquals;

import com.alipay.a.a.e_2;
import com.alipay.a.a.f;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import json.core.model.JsonArray;
import json.core.model.JsonObject;

import org.junit.Test;

public class AlipayJsonTest {
    /**
     * Public and static with no declared constructor, so it has a public no-argument constructor;
     * its fields are package-private.
     */
    public static class Order {
        String outTradeNo;
        int amount;
        List<String> items;
    }

    @Test
    public void objectsGoToJsonAndBack() {
        Order order = new Order();
        order.outTradeNo = "T1";
        order.amount = 6;
        order.items = Arrays.asList("gem", "coin");

        // The expected keys are in alphabetical order, not declaration order, and the list appears
        // as a JSON array of strings.
        assertEquals("{\"amount\":6,\"items\":[\"gem\",\"coin\"],\"outTradeNo\":\"T1\"}", f.a(order));

        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("outTradeNo", "T2");
        fields.put("amount", 12);
        fields.put("items", new JsonArray(Arrays.asList("pet")));
        // The list goes in wrapped in a JsonArray, and the last assertion expects it back as a
        // List equal to the original.
        Order back = (Order) e_2.a(new JsonObject(fields), Order.class);
        assertEquals("T2", back.outTradeNo);
        assertEquals(12, back.amount);
        assertEquals(Arrays.asList("pet"), back.items);
    }
}
