/*
 * Keeps a value range and a list of child entities that it owns, since reset destroys every child
 * before clearing the list.
 */
package app.component;

import ecs.ChapterListener;
import ecs.Entity;
import com.badlogic.gdx.utils.Array;

public class ComponentList implements ChapterListener {

	static float defaultValue = 0;
	public float value;
	public Array<Entity> children = new Array<>();
	public float maxValue = 100f;
	/**
	 * Taken from the static default when the instance is created and again on reset.
	 */
	public float startValue = defaultValue;

	public void add(Entity child) {
		// Membership is tested by identity, so adding the same entity twice keeps one entry.
		if(!children.contains(child, true)) {
			children.add(child);
		}
	}

	public void remove(Entity child) {
		// Removes by identity without destroying the entity.
		children.removeValue(child, true);

	}

	@Override
	public void reset() {
		startValue = defaultValue;
		value = 0;
		maxValue = 100;
		for(int i=0; i< children.size; i++) {
			Entity child = children.get(i);
			if(child!=null)
				child.destroy();
		}
		children.clear();
	}
}
