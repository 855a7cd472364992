/*
 * Runs timed sprite effects from Light: flicker gathers delta time each tick, and while enabled is
 * false, samples 2 pulses a red tint and samples 4 blinks alpha.
 */
package app.systems;

import app.component.Light;
import app.component.SpriteConfig;

import ecs.Family;
import ecs.Entity;
import app.timing.EachItemAction;

import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

public class BlinkSystem extends EachItemAction {

	public BlinkSystem() {
		super(Family.all(Light.class));
	}

	@Override
	protected void applyToItem(Entity entity) {
		Light light = EventChannels.lightMapper.get(entity);

		light.flicker += engine.deltaTime;
		if(!light.enabled) {
			
			SpriteConfig sprite = EventChannels.spriteConfigMapper.get(entity);
			switch (light.samples) {
			case 2:
				// With intensity 1 and flicker 0.25, cos(π/2) = 0 leaves the sprite pure red.
				float green = Math.abs(MathUtils.cos((light.flicker * MathUtils.PI * 2) / light.intensity));
				sprite.red = 1;
				sprite.green = sprite.blue = green;
				break;
				
			case 4:
				sprite.alpha = Math.abs(MathUtils.sin((light.flicker * MathUtils.PI2) / light.intensity));
				// Past radius seconds the blink ends with the sprite fully opaque and Light
				// removed.
				if(light.flicker > light.radius){
					sprite.alpha = 1;
					entity.removeComponent(Light.class);
					entity.refresh();
				}
				break;
			}
		}
	}

}
