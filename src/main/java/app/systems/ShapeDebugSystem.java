package app.systems;

import app.component.Bounds;
import app.component.Size;

import c.a.a_2;
import c.a.f;
import c.a.j;
import c.a.d.b_2;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.kusoman.game.core.CameraEvent;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.StateListener;

/**
 * Outlines circle or rectangle bounds in red for debugging.
 */
public class ShapeDebugSystem extends j implements StateListener {

	ShapeRenderer shapeRenderer;
	Camera camera;

	public ShapeDebugSystem() {
		super(a_2.d(Bounds.class));

		// This call sets a flag inherited from the base system.
		a(true);
	}

	@Override
	protected void a(b_2<f> entities) {
		for (int i = 0, len = entities.size(); i < len; i++) {
			f entity = entities.get(i);
			Bounds bounds = EventChannels.boundsMapper.a(entity);
			Size size = EventChannels.sizeMapper.a(entity);

			// Type 1 is a circle of radius at the position; type 2 is a rectangle centred on it.
			// Other types are not drawn.
			if (bounds.type == 1)
				this.shapeRenderer.circle(size.width, size.height, bounds.radius);
			else if (bounds.type == 2)
				this.shapeRenderer.rect(size.width - (bounds.width * .5f), size.height - (bounds.height * .5f), bounds.width, bounds.height);
		}
	}

	@Override
	public void onMessage(CameraEvent event) {
		this.camera = event.getCamera();
	}

	@Override
	protected void b() {
		super.b();

		// Needs a camera event before the first frame, or camera is null here.
		this.shapeRenderer.setProjectionMatrix(this.camera.combined);
		this.shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
	}

	@Override
	protected void d() {
		super.d();

		this.shapeRenderer.end();
	}

	@Override
	public void f() {
		super.f();

		// The renderer is made in f, so b and d must not run before it.
		this.shapeRenderer = new ShapeRenderer();
		this.shapeRenderer.setColor(Color.RED);
	}
}
