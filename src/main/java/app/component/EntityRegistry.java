/*
 * Maps sprite frames to entities and owns those entities: an entity is destroyed whenever its
 * mapping is replaced, removed or cleared by reset.
 */
package app.component;

import ecs.ChapterListener;
import ecs.Entity;
import app.sprite.SpriteSet.SpriteFrame;
import com.badlogic.gdx.utils.ObjectMap;

public class EntityRegistry implements ChapterListener {
    public ObjectMap<SpriteFrame, Entity> entities = new ObjectMap<>();

    public Entity get(SpriteFrame frame) {
        return entities.get(frame);
    }

    public void put(SpriteFrame frame, Entity entity) {
        // Whatever entity was stored under this frame is destroyed, even when it is the same
        // instance being stored again.
        Entity replaced = entities.put(frame, entity);
        if (replaced != null)
            replaced.destroy();
    }

    public boolean has(SpriteFrame frame) {
        return entities.containsKey(frame);
    }

    /**
     * Returns true only when the frame mapped to a non-null entity, which is then destroyed.
     */
    public boolean remove(SpriteFrame frame) {
        Entity e = entities.remove(frame);
        if (e != null) {
            e.destroy();
            return true;
        }
        return false;
    }

    @Override
    public void reset() {
        for (Entity e : entities.values()) {
            e.destroy();
        }
        entities.clear();
    }
}
