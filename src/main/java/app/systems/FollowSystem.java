package app.systems;

import app.component.Size;
import app.component.TargetInfo;

import c.a.a_2;
import c.a.f;
import c.a.c.b_2;

import com.kusoman.game.core.EventChannels;

/**
 * Keeps an entity at an offset from its target, and calls c on it once the target is gone.
 */
public class FollowSystem extends b_2 {

	public FollowSystem() {
		super(a_2.d(TargetInfo.class, Size.class));
	}

	@Override
	protected void i(f entity) {
		TargetInfo target = EventChannels.targetInfoMapper.a(entity);

		if (target.target == null || target.target.a == -1)
			entity.c();
		else {

			// The names are swapped: the first is the follower's own size, the second the
			// target's.
			Size targetPosition = EventChannels.sizeMapper.a(entity), entityPosition = EventChannels.sizeMapper.a(target.target);

			targetPosition.width = entityPosition.width + target.x;
			targetPosition.height = entityPosition.height + target.y;
		}
	}

}
