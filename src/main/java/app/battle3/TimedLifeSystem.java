/*
 * Ages timed text labels: rotation counts elapsed seconds, wrapWidth becomes rotation /
 * lineSpacing, and the entity is destroyed once that reaches 1. With lineSpacing 2, progress is
 * 0.5 after 1 s; persistent labels are skipped.
 */
package app.battle3;

import app.component.Size;
import app.component.TextLabel;
import ecs.Entity;
import ecs.Family;
import app.timing.EachItemAction;
import com.kusoman.game.core.EventChannels;

public class TimedLifeSystem extends EachItemAction {
    public TimedLifeSystem() {
        super(Family.all(TextLabel.class, Size.class));
    }

    @Override
    protected void applyToItem(Entity entity) {
        TextLabel label = EventChannels.textLabelMapper.get(entity);
        if (label.lineSpacing == -1) return; //skip persistent

        label.rotation += engine.deltaTime; //time
        label.wrapWidth = label.rotation / label.lineSpacing;

        if (label.wrapWidth  >= 1) {
            entity.destroy();
        }
    }
}
