/*
 * Counts each EntityData entity up to its layer and announces each step. Adding an entity counts 1
 * and dispatches message 39 with its data. After that, each time the accumulated frame time
 * exceeds delay, it counts and dispatches again. The entity is destroyed once count reaches layer.
 */
package app.battle3;

import app.component.EntityData;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import ecs.Entity;
import ecs.Family;
import app.timing.EachItemAction;
import com.kusoman.game.core.EventChannels;

public class ProgressSystem extends EachItemAction {

    public ProgressSystem() {
        super(Family.all(EntityData.class));
    }

    @Override
    protected void onEntityAdded(Entity entity) {
        super.onEntityAdded(entity);
        EntityData data = EventChannels.entityDataMapper.get(entity);
        data.count++;
        MessageEvent event = MessageEvent.obtain(39);
        event.obj1 = data;
        this.engine.getSystem(EventDispatchSystem.class).dispatch(event);
    }

    @Override
    protected void applyToItem(Entity entity) {
        EntityData data = EventChannels.entityDataMapper.get(entity);

        // With layer 3 and delay 0.5, the counts come on add, after just over 0.5 s and after just
        // over 1 s, and the entity is destroyed in that same update. An entity already at its
        // layer, such as layer 1 after it is added, is destroyed on its first update.
        if(data.count < data.layer) {
            data.elapsed += this.engine.deltaTime;
            if(data.elapsed > data.delay) {
                data.elapsed -= data.delay;
                data.count++;
                MessageEvent event = MessageEvent.obtain(39);
                event.obj1 = data;
                this.engine.getSystem(EventDispatchSystem.class).dispatch(event);
                if(data.count < data.layer) {
                    return;
                }
            } else {
                return;
            }
        }
        entity.destroy();
    }
}
