/*
 * Wraps a libGDX DelayedRemovalArray, which defers removals made between begin() and end(); reset
 * empties it.
 */
package app.component;

import ecs.ChapterListener;
import com.badlogic.gdx.utils.DelayedRemovalArray;

public class DelayedList implements ChapterListener {
	public DelayedRemovalArray<Object> items = new DelayedRemovalArray<>();

	@Override
	public void reset() {
		items.clear();
	}
}
