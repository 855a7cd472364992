/*
 * Lays out the children of a ComponentList as one horizontal row centered on the parent's Size
 * position, offset by value in x and maxValue in y, with startValue as the gap. Children with id
 * -1 are pruned.
 */
package app.systems;

import app.component.ComponentList;
import app.component.Size;
import app.component.SpriteConfig;

import ecs.Family;
import ecs.Entity;
import app.timing.EachItemAction;

import com.badlogic.gdx.utils.Array;
import com.kusoman.game.core.EventChannels;

public class StackLayoutSystem extends EachItemAction {

	public StackLayoutSystem() {
		super(Family.all(ComponentList.class, Size.class));
	}

	@Override
	protected void applyToItem(Entity entity) {
		ComponentList list = EventChannels.componentListMapper.get(entity);
	    Array<Entity> entities = list.children;
		int n = entities.size;

		if (n == 0)
			return;

		// Drop the first element once it has been removed
		Entity entity2 = entities.get(0);
		if (entity2.id == -1) {
			list.children.removeIndex(0);
			return;
		}

		// We assume elements with same size.
		SpriteConfig firstSprite = EventChannels.spriteConfigMapper.get(entity2);
		// Width comes from the first child's blendSrc, which BaseSpriteSystem draws as the width
		// of non-dirty sprites.
		float elementWidth = firstSprite.blendSrc;
		float totalWidth = (elementWidth*n + Math.max(0, n-1)*list.startValue);
		// Three children 20 wide with gap 5 give a total of 70 and a start of -35, so their
		// centers fall at -25, 0 and 25.
		float currentX = -totalWidth * .5f;

		Size entitySize = EventChannels.sizeMapper.get(entity);
		float xx = entitySize.width + currentX + list.value + (elementWidth * .5f);
		float yy = entitySize.height + list.maxValue;
		for (int i = 0; i < list.children.size; i++) {
			Entity element = list.children.get(i);

			if(element.id == -1) {
				list.children.removeValue(element, true);
				// Step back so the child that moved into this slot gets checked.
				i--;
			}else {
				Size size = EventChannels.sizeMapper.get(element);
				size.width = xx;
				size.height = yy;

				xx += (elementWidth + list.startValue);
			}
		}
	}
}
