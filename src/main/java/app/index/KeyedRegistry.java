/*
 * Keeps a name-to-entity lookup and its reverse map in step, so a name can be found from an entity
 * and the other way round. put and removeKey update both maps. onRemoved drops the entity's name
 * when the entity leaves, so a stale entity is not returned by get.
 */
package app.index;

import ecs.Entity;
import ecs.ItemListener;

import java.util.HashMap;
import java.util.Map;

public class KeyedRegistry extends ItemListener {

    private Map<String, Entity> nameToItem = new HashMap<String, Entity>();
    private Map<Entity, String> itemToName = new HashMap<Entity, String>();

    public Entity get(String key) {
        return nameToItem.get(key);
    }

    @Override
    protected void onReset() {

    }

    public void put(String name, Entity entity) {
        // Replacing a name first removes the reverse entry of the entity it pointed to before;
        // when the name is new, put returns null and removing null does nothing.
        itemToName.remove(nameToItem.put(name, entity));
        itemToName.put(entity, name);
    }

    public void removeKey(String name) {
        itemToName.remove(nameToItem.remove(name));
    }

    @Override
    public void onRemoved(Entity item) {
        // Entities that were never named return null here and leave the name map untouched.
        String r = itemToName.remove(item);
        if (r != null) {
            nameToItem.remove(r);
        }
    }
}
