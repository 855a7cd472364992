/*
 * Holds motion settings and vectors: mode, speed limits, velocity, acceleration, friction, force
 * and a tint.
 */
package app.component;

import ecs.ChapterListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class Movement implements ChapterListener {

	public int mode;
	public float speed;
	
	
	public float maxSpeed; 

	/** current velocity Vector */
	public Vector2 velocity = new Vector2();
	public float acceleration;
	public float friction;
	public Vector2 force = new Vector2();
	public Color tint = new Color();
	
	public boolean active = true;

	@Override
	public void reset() {
		
		// Only re-enables the component; velocity, force, tint and the numeric fields keep their
		// values.
		this.active = true;
	}

}
