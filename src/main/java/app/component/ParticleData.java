/*
 * Holds a particle effect along with its name, path, count and lifetime limits and a looping flag.
 */
package app.component;

import ecs.ChapterListener;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;

public class ParticleData implements ChapterListener {

	public ParticleEffect effect;
	public String name;
	public String path;
	public int maxCount = 3;
	public int lifetime = 15;
	public boolean looping;

	public ParticleData() {

	}


	@Override
	public void reset() {
		this.looping = false;
		// An effect taken from a libGDX pool is returned with free(), and any other effect is just
		// dropped; name, path, maxCount and lifetime stay unchanged.
		if(effect!=null) {
			if(effect instanceof ParticleEffectPool.PooledEffect) {
				((ParticleEffectPool.PooledEffect)effect).free();
			}
			effect = null;
		}
	}


}
