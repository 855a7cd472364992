/*
 * Holds 31 preallocated contact records that are reused rather than allocated per contact, with
 * count marking how many entries at the front are in use.
 */
package app.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;

public class ContactPool {

	public Array<Entry> entries = new Array<>();
	public int count = 0;
	
	public ContactPool() {
		for (int i = 0; i < 31; i++) {
			entries.add(new Entry());
		}
	}
	
	/**
	 * Only indexes below count are cleared, so with count at 0 nothing is reset and later entries
	 * keep their values.
	 */
	public void resetUsed() {
		for (int i = 0; i < count; i++) {
			entries.get(i).reset();
		}
	}
	
	public static class Entry {
		
		public Fixture fixtureA;
		public Fixture fixtureB;
		public boolean touching;
		public Vector2 position = new Vector2();
		public Vector2 velocityA = new Vector2();
		public Vector2 velocityB = new Vector2();
		
		public void reset() {
			touching = false;
			fixtureA = null;
			fixtureB = null;
			velocityA.setZero();
			velocityB.setZero();
		}
		
	}
	
}
