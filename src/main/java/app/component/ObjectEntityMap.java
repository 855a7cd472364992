/*
 * Maps arbitrary keys to entities it owns; reset destroys every mapped entity and then empties the
 * map.
 */
package app.component;

import ecs.ChapterListener;
import ecs.Entity;
import com.badlogic.gdx.utils.ObjectMap;

public class ObjectEntityMap implements ChapterListener {
    public ObjectMap<Object, Entity> entities = new ObjectMap<>();

    @Override
    public void reset() {
        for(Entity e : entities.values()){
            e.destroy();
        }
        entities.clear();
    }
}
