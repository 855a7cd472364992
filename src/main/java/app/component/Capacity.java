/*
 * Stores one numeric limit; reset sets it to 10, while a new instance starts at 0.
 */
package app.component;

import ecs.ChapterListener;

public class Capacity implements ChapterListener {

	public float limit;

	@Override
	public void reset() {
		limit = 10;
	}

}
