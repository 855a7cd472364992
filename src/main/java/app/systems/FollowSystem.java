/*
 * Keeps each entity at a fixed offset from a target entity, treating Size width and height as x
 * and y. A follower whose target is null or has id -1 is destroyed instead.
 */
package app.systems;

import app.component.Size;
import app.component.TargetInfo;

import ecs.Family;
import ecs.Entity;
import app.timing.EachItemAction;

import com.kusoman.game.core.EventChannels;

public class FollowSystem extends EachItemAction {

	public FollowSystem() {
		super(Family.all(TargetInfo.class, Size.class));
	}

	@Override
	protected void applyToItem(Entity entity) {
		TargetInfo target = EventChannels.targetInfoMapper.get(entity);

		if (target.target == null || target.target.id == -1)
			entity.destroy();
		else {

			// targetPosition is this entity's Size; entityPosition is the target's.
			Size targetPosition = EventChannels.sizeMapper.get(entity), entityPosition = EventChannels.sizeMapper.get(target.target);

			targetPosition.width = entityPosition.width + target.x;
			targetPosition.height = entityPosition.height + target.y;
		}
	}

}
