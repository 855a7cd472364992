/*
 * Holds a target point, an entity and a data object; reset clears only data.
 */
package app.component;

import ecs.ChapterListener;
import ecs.Entity;

public class TargetInfo implements ChapterListener {
	public float x;
	public float y;
	public Object data;
	public Entity target;

	@Override
	public void reset() {
		data = null;
	}
}
