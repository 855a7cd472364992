/*
 * Loads slot definitions from a JSON array into a list kept in file order. Both lookups scan that
 * list: findSlot returns the first entry with a given slot number, and getLastSlot returns the
 * entry with the highest slot number.
 */
package app.config.table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SlotTable {

    /**
     * A list rather than a map, so duplicate slot numbers are all kept, and findSlot returns the
     * earliest of them.
     */
    Array<SlotInfo> slots = new Array<>();

    private SlotTable() {
    }

    public static SlotTable load(String file, Json json, JsonReader reader) {
        SlotTable slotTable = new SlotTable();
        JsonValue rawData = reader.parse(file);
        for (int i = 0; i < rawData.size; i++) {
            JsonValue jv = rawData.get(i);
            SlotInfo slotInfo = json.readValue(SlotInfo.class, jv);
            slotTable.slots.add(slotInfo);
        }
        return slotTable;
    }

    public SlotInfo findSlot(int slot) {
        for (int i = 0; i < slots.size; i++) {
            SlotInfo slotInfo = slots.get(i);
            if (slotInfo.slot == slot) {
                return slotInfo;
            }
        }

        return null;
    }

    public Array<SlotInfo> getSlots() {
        return slots;
    }

    /**
     * The maximum starts at 0, so only positive slot numbers count. For slots 1, 4, 2 it returns
     * the entry for 4. It returns null when the list is empty or every slot number is 0 or below.
     * On a tie the first entry wins, because the test is strictly greater.
     */
    public SlotInfo getLastSlot() {
        int lastSlot = 0;
        SlotInfo lastInfo = null;
        for (int i = 0; i < slots.size; i++) {
            SlotInfo slotInfo = slots.get(i);
            if (slotInfo.slot > lastSlot) {
                lastSlot = slotInfo.slot;
                lastInfo = slotInfo;
            }
        }
        return lastInfo;
    }

    public static class SlotInfo implements Json.Serializable {
        public int slot;
        public int type;
        public int parami;
        public int diamondUnlock;

        @Override
        public void read(Json json, JsonValue jsonData) {
            slot = jsonData.getInt("slot");
            type = jsonData.getInt("type");
            parami = jsonData.getInt("parami");
            diamondUnlock = jsonData.getInt("diamond_unlock");
        }

        @Override
        public void write(Json json) {

        }
    }
}
