/*
 * Orders sprites for BaseSpriteSystem by one packed int key per entity, so sprites that share
 * blend mode, layer, shader and texture sit next to each other in the draw list.
 */
package app.systems;

import app.component.AnimationState;
import app.component.SpriteConfig;

import ecs.Entity;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.kusoman.game.core.EventChannels;

import java.util.Comparator;

class DepthComparator implements Comparator<Entity> {

	final BaseSpriteSystem owner;

	DepthComparator(BaseSpriteSystem owner) {
	    this.owner = owner;
    }

	@Override
	public int compare(Entity entity1, Entity entity2) {
		AnimationState state1 = EventChannels.animationStateMapper.getSafe(entity1);
		AnimationState state2 = EventChannels.animationStateMapper.getSafe(entity2);

		SpriteConfig sprite1 = EventChannels.spriteConfigMapper.get(entity1);
		SpriteConfig sprite2 = EventChannels.spriteConfigMapper.get(entity2);
		int depth1, depth2;

		// Sort key: bit 30 visible flag, bits 22-29 layer index, bits 14-19 shader hash code, bits 6-13 texture hash code
		{
			// Bit 30 outranks all other fields, so every visible sprite sorts after every
			// non-visible one.
			depth1 = sprite1.visible ? 0x40000000 : 0;
			depth2 = sprite2.visible ? 0x40000000 : 0;

			// Ordinal 3 adds 3 << 22 = 12582912; ordinals over 255 wrap.
			depth1 |= (sprite1.layer.ordinal() & 0xff) << 22;
			depth2 |= (sprite2.layer.ordinal() & 0xff) << 22;

			if (sprite1.shader != null)
				depth1 |= ((sprite1.shader.hashCode() & 0x3f) << 14);
			if (sprite2.shader != null)
				depth2 |= ((sprite2.shader.hashCode() & 0x3f) << 14);

			// Animated entities key on their current frame's texture, not on the stored region.
			TextureRegion region1 =  state1 == null ? sprite1.region : state1.currentFrame();
			TextureRegion region2 =  state2 == null ? sprite2.region : state2.currentFrame();
			if (region1 != null && region1.getTexture() != null)
				depth1 |= ((region1.getTexture().hashCode() & 0xff) << 6);
			if (region2 != null && region2.getTexture() != null)
				depth2 |= ((region2.getTexture().hashCode() & 0xff) << 6);

		}

		// Keys are non-negative and compared directly, so no subtraction can overflow; equal keys,
		// including hash collisions, tie.
		if (depth1 > depth2)
			return 1;
		if (depth1 < depth2)
			return -1;

		return 0;
	}
}
