/*
 * Orders entities by the first field of their Size, largest first, so a sort puts the greatest
 * value at index 0. Equal values compare as 0.
 */
package app.event;

import app.component.Size;
import ecs.Entity;
import com.kusoman.game.core.EventChannels;

import java.util.Comparator;

class XDescendingComparator implements Comparator<Entity> {
	final BattleScene scene;

	XDescendingComparator (BattleScene scene) {
		this.scene = scene;
	}

	@Override
	public int compare (Entity a, Entity b) {
		Size sa = EventChannels.sizeMapper.get(a);
		Size sb = EventChannels.sizeMapper.get(b);

		if (sa.width > sb.width) {
			return -1;
		}
		if (sa.width < sb.width) {
			return 1;
		}
		return 0;
	}
}
