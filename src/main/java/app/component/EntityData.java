/*
 * Groups counters, timing, layer, owner and an entity pool reference for one entity.
 */
package app.component;

import ecs.Entity;
import ecs.ChapterListener;
import app.collections.EntityBag;

public class EntityData implements ChapterListener {
	public int count;
	public int kind;
	public float elapsed;
	public EntityBag<Entity> pool;
	public float delay;
	public long startTime;
	public float duration;
	public int layer;
	public Entity owner;
	public float speed;

	public EntityData() {

	}


	@Override
	public void reset() {
		count = 0;
		elapsed = 0;
		owner = null;
		pool = null;
	}

}
