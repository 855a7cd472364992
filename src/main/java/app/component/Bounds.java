/*
 * Holds a shape size (radius or width/height), a type code, a drawing order index and a disabled
 * flag.
 */
package app.component;

import ecs.ChapterListener;

public class Bounds implements ChapterListener {

	public float radius;
	public float width, height;
	public int type = 1;
	public int zIndex = 0;
	public boolean disabled;

	/**
	 * Only type, zIndex and disabled are restored; radius, width and height keep their values, and
	 * type becomes 2 while a new instance starts at 1.
	 */
	@Override
	public void reset() {
		type = 2;
		zIndex = 0;
		disabled = false;
	}

	@Override
	public String toString() {
		return "Bounds [disabled=" + disabled + ", radius=" + radius + ", width=" + width + ", height=" + height
				+ ", type=" + type + ", zIndex=" + zIndex + "]";
	}

}
