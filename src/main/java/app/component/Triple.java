/*
 * Three floats; zero and reset both set all of them to 0.
 */
package app.component;

import ecs.ChapterListener;

public class Triple implements ChapterListener {

	public float x,y,z;
	
	public void zero() {
		this.z = this.y = this.x = 0;
	}

	@Override
	public void reset() {
		this.z = this.y = this.x = 0;
		
	}
}
