/*
 * Links a Box2D body with an active flag and a contact pool; as a libGDX Poolable it is reset when
 * freed into a pool.
 */
package app.component;

import ecs.ChapterListener;
import app.physics.ContactPool;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool;

public class PhysicsState implements ChapterListener, Pool.Poolable {

	public Body body;

	public boolean active;

	public ContactPool collisions = new ContactPool();

	@Override
	public void reset() {
		// Only the reference is dropped; this code does not destroy the body.
		body = null;
		collisions.resetUsed();
		active = false;
	}

}
