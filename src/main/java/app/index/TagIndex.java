/*
 * Many-to-many index between string tags and entities, held in two maps of ResizableArray lists.
 * link adds the pair to both sides. removeItem, also run from the onRemoved callback, takes an
 * entity out of every tag list it was linked to. Lists are found by reference, and linking the
 * same pair twice stores it twice.
 */
package app.index;

import app.collections.EntityBag;
import app.collections.ResizableArray;
import ecs.Entity;
import ecs.ItemListener;

import java.util.HashMap;
import java.util.Map;

public class TagIndex extends ItemListener {
    private Map<String, ResizableArray<Entity>> keyToItems = new HashMap<String, ResizableArray<Entity>>();
    private Map<Entity, ResizableArray<String>> itemToKeys = new HashMap<Entity, ResizableArray<String>>();

    /**
     * Creates and stores an empty list for an unknown key, so the caller always gets the same list
     * object, which later links and removals change in place.
     */
    public EntityBag<Entity> itemsForKey(String key) {
        ResizableArray<Entity> entities = keyToItems.get(key);
        if (entities == null) {
            entities = new ResizableArray<Entity>();
            keyToItems.put(key, entities);
        }
        return entities;
    }

    @Override
    protected void onReset() {
    }

    public void link(Entity entity, String key) {
        ResizableArray<Entity> entities = keyToItems.get(key);
        if (entities == null) {
            entities = new ResizableArray<Entity>();
            keyToItems.put(key, entities);
        }
        // No duplicate check: linking an entity to a key twice adds it twice, and one removeItem
        // pass then removes only one copy.
        entities.add(entity);
        ResizableArray<String> keys = itemToKeys.get(entity);
        if (keys == null) {
            keys = new ResizableArray<String>();
            itemToKeys.put(entity, keys);
        }
        keys.add(key);
    }

    @Override
    public void onRemoved(Entity item) {
        removeItem(item);
    }

    /**
     * For each key the entity was linked to, removes one occurrence from that key's list by
     * reference. It then empties the entity's key list but keeps its map entry for reuse.
     */
    public void removeItem(Entity item) {
        ResizableArray<String> keys = itemToKeys.get(item);
        if (keys != null) {
            for (int i = 0; keys.size() > i; i++) {
                ResizableArray<Entity> entities = keyToItems.get(keys.get(i));
                if (entities != null) {
                    entities.remove(item);
                }
            }
            keys.clear();
        }
    }
}
