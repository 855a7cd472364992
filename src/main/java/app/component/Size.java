/*
 * Plain width and height; reset leaves both values unchanged.
 */
package app.component;

import ecs.ChapterListener;

public class Size implements ChapterListener {

	public float width;
	public float height;

	@Override
	public void reset() {
	}

}
