/*
 * Accumulates extents as min/max pairs plus a position.
 */
package app.component;

import ecs.ChapterListener;

public class BoundingBox implements ChapterListener {

	/**
	 * Min starts at the largest float and max at its negative, so the first compared coordinate
	 * replaces both; reset restores this empty state.
	 */
	public float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE;
	public float maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
	
	public float x, y;
	
	public BoundingBox() {
		
	}
	

	@Override
	public void reset() {
		minX = minY = Float.MAX_VALUE;
		maxX = maxY = -Float.MAX_VALUE;
		x = y = 0;
	}

}
