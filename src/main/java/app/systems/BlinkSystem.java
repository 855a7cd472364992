package app.systems;

import app.component.Light;
import app.component.SpriteConfig;

import c.a.a_2;
import c.a.f;
import c.a.c.b_2;

import com.badlogic.gdx.math.MathUtils;
import com.kusoman.game.core.EventChannels;

/**
 * Drives light-based colour or alpha pulsing while the light is disabled.
 */
public class BlinkSystem extends b_2 {

	public BlinkSystem() {
		super(a_2.d(Light.class));
	}

	@Override
	protected void i(f entity) {
		Light light = EventChannels.lightMapper.a(entity);

		// Time accumulates even while the light is enabled.
		light.flicker += this.b.c_4;
		if(!light.enabled) {
			
			SpriteConfig sprite = EventChannels.spriteConfigMapper.a(entity);
			switch (light.samples) {
			case 2:
				// Red stays full while green and blue swing between 0 and 1 once per
				// intensity-length period.
				float green = Math.abs(MathUtils.cos((light.flicker * MathUtils.PI * 2) / light.intensity));
				sprite.red = 1;
				sprite.green = sprite.blue = green;
				break;
				
			case 4:
				sprite.alpha = Math.abs(MathUtils.sin((light.flicker * MathUtils.PI2) / light.intensity));
				// After radius time, alpha is reset to 1 and the Light component is removed.
				if(light.flicker > light.radius){
					sprite.alpha = 1;
					entity.a(Light.class);
					entity.b();
				}
				break;
			}
		}
	}

}
