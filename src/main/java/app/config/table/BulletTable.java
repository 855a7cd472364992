/*
 * Loads bullet definitions from a JSON array string into a map keyed by bullet id. load creates
 * each Bullet through the Json reader, which runs Bullet.read. get returns null for an id that was
 * not loaded, and when an id repeats, the last row wins.
 */
package app.config.table;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class BulletTable {

    IntMap<Bullet> entries = new IntMap<>();

    private BulletTable() {
    }

    public static BulletTable load(String arg, Json json, JsonReader reader) {
        BulletTable table = new BulletTable();

        JsonValue jValues = reader.parse(arg);
        for (int i = 0; i < jValues.size; i++) {
            Bullet entry = json.readValue(Bullet.class, jValues.get(i));
            table.entries.put(entry.id, entry);
        }

        return table;
    }

    public Bullet get(int bulletId) {
        return entries.get(bulletId);
    }

    public static class Bullet implements Json.Serializable {

        public int id;
        public String spriteName;
        public int width;
        public int height;
        public int param1;
        public int type;
        public float velocity;
        public float rotVelocity;
        public float fromScale;
        public int target;
        public boolean headRight;
        public String hitEffect;
        public String launchSfx;
        public String hitSfx;

        @Override
        public void write(Json json) {
        }

        /**
         * Every key read here must be present, because the JsonValue getters throw on a missing
         * name and that stops the whole table load.
         */
        @Override
        public void read(Json json, JsonValue jObj) {
            this.id = jObj.getInt("id");
            this.spriteName = jObj.getString("sprite_name");
            this.width = jObj.getInt("width");
            this.height = jObj.getInt("height");
            this.param1 = jObj.getInt("parami1");
            this.type = jObj.getInt("type");
            this.velocity = jObj.getFloat("velocity");
            this.rotVelocity = jObj.getFloat("rot_velocity");
            this.fromScale = jObj.getFloat("from_scale");
            this.target = jObj.getInt("target");
            this.headRight = jObj.getBoolean("head_right");
            this.hitEffect = jObj.getString("hit_effect");
            // A hit_effect of "0" means none and is stored as null, so callers must null-check it
            // before use. The same rule holds for launch_sfx and hit_sfx below.
            if ("0".equals(this.hitEffect)) {
                this.hitEffect = null;
            }
            this.launchSfx = jObj.getString("launch_sfx");
            if ("0".equals(this.launchSfx)) {
                this.launchSfx = null;
            }
            this.hitSfx = jObj.getString("hit_sfx");
            if ("0".equals(this.hitSfx)) {
                this.hitSfx = null;
            }
        }
    }
}
