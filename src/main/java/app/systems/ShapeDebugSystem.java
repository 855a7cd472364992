/*
 * Draws debug outlines for entities with Bounds: type 1 as a circle of the given radius, type 2 as
 * a width-by-height box centered on the Size position, and any other type not at all. Shapes are
 * red lines, projected with the camera from a CameraProvider message.
 */
package app.systems;

import app.component.Bounds;
import app.component.Size;

import ecs.Family;
import ecs.Entity;
import ecs.Action;
import app.collections.EntityBag;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.kusoman.game.core.CameraProvider;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.StateListener;

public class ShapeDebugSystem extends Action implements StateListener {

	ShapeRenderer shapeRenderer;
	Camera camera;

	public ShapeDebugSystem() {
		super(Family.all(Bounds.class));

		setFinished(true);
	}

	@Override
	protected void onUpdate(EntityBag<Entity> entities) {
		for (int i = 0, len = entities.size(); i < len; i++) {
			Entity entity = entities.get(i);
			Bounds bounds = EventChannels.boundsMapper.get(entity);
			Size size = EventChannels.sizeMapper.get(entity);

			// ShapeRenderer.rect takes the lower-left corner, so a 40 by 20 box at (100, 50)
			// starts at (80, 40).
			if (bounds.type == 1)
				this.shapeRenderer.circle(size.width, size.height, bounds.radius);
			else if (bounds.type == 2)
				this.shapeRenderer.rect(size.width - (bounds.width * .5f), size.height - (bounds.height * .5f), bounds.width, bounds.height);
		}
	}

	@Override
	public void onMessage(CameraProvider event) {
		this.camera = event.getCamera();
	}

	/**
	 * A CameraProvider message must also have set camera before this runs.
	 */
	@Override
	protected void begin() {
		super.begin();

		this.shapeRenderer.setProjectionMatrix(this.camera.combined);
		this.shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
	}

	/**
	 * Ends the line batch started in begin, which draws the queued shapes.
	 */
	@Override
	protected void end() {
		super.end();

		this.shapeRenderer.end();
	}

	@Override
	protected void initialize() {
		super.initialize();

		// The renderer is made in initialize, so begin and end must not run before it.
		this.shapeRenderer = new ShapeRenderer();
		this.shapeRenderer.setColor(Color.RED);
	}
}
