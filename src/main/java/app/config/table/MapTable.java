/*
 * Groups map tiles from a JSON array by their cid, so getCells returns every tile that shares a
 * cid, in file order. load creates one Array the first time a cid appears and appends each parsed
 * MapTile to it.
 */
package app.config.table;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class MapTable {

    /**
     * Only cids that have at least one tile get an entry, so getCells returns null, not an empty
     * array, for any other cid.
     */
    IntMap<Array<MapTile>> cellsByCid = new IntMap<>();

    private MapTable() {
    }

    public static MapTable load(String file, Json json, JsonReader reader) {
        MapTable mapTable = new MapTable();
        JsonValue rawData = reader.parse(file);
        for (int i = 0; i < rawData.size; i++) {
            JsonValue jv = rawData.get(i);
            MapTile mapTile = json.readValue(MapTile.class, jv);
            // Create on first sight: tiles with cids 3, 5, 3 give two entries, 3 -> [first, third]
            // and 5 -> [second].
            Array<MapTile> cells = mapTable.cellsByCid.get(mapTile.cid);
            if (cells == null) {
                cells = new Array<>();
                mapTable.cellsByCid.put(mapTile.cid, cells);
            }
            cells.add(mapTile);
        }
        return mapTable;
    }

    public Array<MapTile> getCells(int cid) {
        return cellsByCid.get(cid);
    }

    public final static class MapTile implements Json.Serializable {
        public int cid;
        public String name;
        public float x;
        public float y;
        public int width;
        public int height;
        public int layer;

        @Override
        public void read(Json json, JsonValue jsonData) {
            cid = jsonData.getInt("cid");
            name = jsonData.getString("name");
            width = jsonData.getInt("width");
            height = jsonData.getInt("height");
            // Position is read as float while size and layer are ints. All seven keys are
            // required, because the getters are called without defaults.
            x = jsonData.getFloat("x");
            y = jsonData.getFloat("y");
            layer = jsonData.getInt("layer");
        }

        @Override
        public void write(Json json) {

        }
    }
}
