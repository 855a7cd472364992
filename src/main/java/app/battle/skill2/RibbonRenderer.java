/*
 * Draws animated textured ribbons that grow from a start point toward an end point with a noisy,
 * wavy edge, then fade out. A RibbonBuilder configures a Ribbon, and attachTo registers it, which
 * builds its vertices at once. Each render call first runs update, which advances timers, rebuilds
 * vertices on an interval and drops faded ribbons. It then draws every ribbon as a triangle strip.
 */
package app.battle.skill2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import app.util.NoiseUtils;

public class RibbonRenderer {
	private Array<Ribbon> ribbons = new Array<>();
	/**
	 * Collects faded ribbons during the loop so that the list is not changed while it is being
	 * iterated.
	 */
	private Array<Ribbon> expired = new Array<>();
	private ImmediateModeRenderer20 renderer;

	public RibbonRenderer() {
		// No normals, per-vertex colour and one set of texture coordinates, matching the strip
		// data.
		renderer = new ImmediateModeRenderer20(false, true, 1);
	}

	/**
	 * Advances each ribbon's clocks. With duration 1 and width 1, elapsed 1.5 gives opacity 0.5,
	 * and the ribbon is dropped once its opacity goes below 0.
	 */
	private void update(float delta) {
		for (int i = 0, size = ribbons.size; i < size; i++) {
			Ribbon ribbon = ribbons.get(i);
			ribbon.elapsed += delta;
			ribbon.timer += delta;

			// Once the duration is over, fade out over 'width' seconds
			if (ribbon.elapsed > ribbon.duration) {
				ribbon.opacity = 1f - ((ribbon.elapsed - ribbon.duration) / ribbon.width);
				if (ribbon.opacity < 0f) {
					expired.add(ribbon);
				}
			}

			// Geometry is rebuilt every startInterval while the ribbon grows and every endInterval
			// afterwards. Subtracting the interval lets leftover time carry over.
			float elapsed = ((ribbon.progress < 1f) ? ribbon.startInterval : ribbon.endInterval);
			if (ribbon.timer > elapsed) {
				buildVertices(ribbon);
				ribbon.timer -= elapsed;
			}
		}

		if (expired.size > 0) {
			ribbons.removeAll(expired, true);
			expired.clear();
		}
	}

	private void buildVertices(Ribbon ribbon) {
		// Progress is elapsed over duration, capped at 1, and is 1 at once when duration is 0. For
		// example, start (0,0), end (100,0) and progress 0.5 put the tip at (50,0). A length of 50
		// with segmentLength 20 gives 2 steps plus the tip pair, which is 54 floats.
		ribbon.progress = (ribbon.duration <= 0) ? 1f : Math.min(1f, ribbon.elapsed / ribbon.duration);
		Vector2 end = ribbon.start.cpy().lerp(ribbon.end, ribbon.progress);
		Vector2 dir = end.cpy().sub(ribbon.start);
		float length = dir.len();
		dir.nor();
		// The normal is perpendicular to the direction. Each pair sits on both sides of the line
		// at waveOffset plus noise times waveAmplitude.
		Vector2 normal = new Vector2(-dir.y, dir.x);
		int quadCount = (int) (length / ribbon.segmentLength);
		float[][] noise = NoiseUtils.generateNoise(2, quadCount + 1, 2);

		float[] offsets = noise[0];
		float[] offsets2 = noise[1];

		// Each vertex: position (3), color (4), texture coordinates (2); two vertices per strip step
		final int floatsPerVertex = 3 + 4 + 2;
		final int floatsPerQuad = 2 * floatsPerVertex;

		float[] quads = ribbon.vertices;
		int offset;
		int floatCount = floatsPerVertex * ((quadCount + 1) * 2);
		// The array only grows, so it may be longer than the current pairs need.
		if (quads == null) {
			quads = ribbon.vertices = new float[floatCount];
		} else if (quads.length < floatCount) {
			quads = ribbon.vertices = new float[floatCount];
		}

		// Each step's u is its fraction along the line times its noise value, and v is 1 on one
		// side and 0 on the other. With quadCount 0 the loop is skipped and only the tip pair is
		// written.
		float u = 1f / quadCount;

		for (int i = 0; i < quadCount; i++) {
			offset = i * floatsPerQuad;

			quads[offset + 0] = ribbon.start.x + dir.x * ribbon.segmentLength * i + normal.x
					* (ribbon.waveOffset + offsets[i] * ribbon.waveAmplitude);

			quads[offset + 1] = ribbon.start.y + dir.y * ribbon.segmentLength * i + normal.y
					* (ribbon.waveOffset + offsets[i] * ribbon.waveAmplitude);

			quads[offset + 2] = 0;

			quads[offset + 3] = 1.0f;
			quads[offset + 4] = 1.0f;
			quads[offset + 5] = 1.0f;
			quads[offset + 6] = 1.0f;

			quads[offset + 7] = offsets[i] * (u * i);
			quads[offset + 8] = 1;

			quads[offset + 9] = ribbon.start.x + dir.x * ribbon.segmentLength * i + normal.x * -(ribbon.waveOffset + offsets2[i] * ribbon.waveAmplitude);

			quads[offset + 10] = ribbon.start.y + dir.y * ribbon.segmentLength * i + normal.y * -(ribbon.waveOffset + offsets2[i] * ribbon.waveAmplitude);

			quads[offset + 11] = 0;

			quads[offset + 12] = 1.0f;
			quads[offset + 13] = 1.0f;
			quads[offset + 14] = 1.0f;
			quads[offset + 15] = 1.0f;

			quads[offset + 16] = (u * i) * offsets2[i];
			quads[offset + 17] = 0;
		}

		offset = quadCount * floatsPerQuad;

		quads[offset + 0] = end.x + normal.x * (ribbon.waveOffset + offsets[quadCount] * ribbon.waveAmplitude);
		quads[offset + 1] = end.y + normal.y * (ribbon.waveOffset + offsets[quadCount] * ribbon.waveAmplitude);
		quads[offset + 2] = 0;

		quads[offset + 3] = 1.0f;
		quads[offset + 4] = 1.0f;
		quads[offset + 5] = 1.0f;
		quads[offset + 6] = ribbon.alpha;

		quads[offset + 7] = 1.0f * offsets[quadCount];
		quads[offset + 8] = 1;

		quads[offset + 9] = end.x - normal.x * (ribbon.waveOffset + offsets2[quadCount] * ribbon.waveAmplitude);
		quads[offset + 10] = end.y - normal.y * (ribbon.waveOffset + offsets2[quadCount] * ribbon.waveAmplitude);
		quads[offset + 11] = 0;

		quads[offset + 12] = 1.0f;
		quads[offset + 13] = 1.0f;
		quads[offset + 14] = 1.0f;
		quads[offset + 15] = 1.0f;

		quads[offset + 16] = 1.0f * offsets2[quadCount];
		quads[offset + 17] = 0;
	}

	public void add(Ribbon ribbon) {
		if (!ribbons.contains(ribbon, true)) {
			ribbons.add(ribbon);
			buildVertices(ribbon);
		}
	}

	public void render(Camera camera, float delta) {
		update(delta);

		int count = ribbons.size;
		if (count == 0) return;

		// Uses alpha blending with the depth test off, and this GL state is left as set after
		// drawing.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);

		for (int i = 0; i < count; i++) {
			// Each ribbon gets its own batch because each binds its own texture, so a ribbon's
			// texture must be set before it is drawn.
			renderer.begin(camera.combined, GL20.GL_TRIANGLE_STRIP);

			Ribbon ribbon = ribbons.get(i);
			ribbon.texture.bind();
			// The pair count comes from the array length at 18 floats per pair. The fading opacity
			// replaces the colour alpha.
			int pairCount = ribbon.vertices.length / ((3 + 4 + 2) * 2);

			for (int j = 0; j < pairCount; j++) {
				int offset = (j * (3 + 4 + 2) * 2);

				renderer.color(ribbon.vertices[offset + 3], ribbon.vertices[offset + 4], ribbon.vertices[offset + 5],
						ribbon.opacity);
				renderer.texCoord(ribbon.vertices[offset + 7], ribbon.vertices[offset + 8]);
				renderer.vertex(ribbon.vertices[offset + 0], ribbon.vertices[offset + 1],
						ribbon.vertices[offset + 2]);
				renderer.color(ribbon.vertices[offset + 12], ribbon.vertices[offset + 13],
						ribbon.vertices[offset + 14], ribbon.opacity);
				renderer.texCoord(ribbon.vertices[offset + 16], ribbon.vertices[offset + 17]);
				renderer.vertex(ribbon.vertices[offset + 9], ribbon.vertices[offset + 10],
						ribbon.vertices[offset + 11]);
			}

			renderer.end();
		}
	}

	private static class Ribbon {
		public Texture texture;
		public float[] vertices;
		public Vector2 start = new Vector2(0, 0);
		public Vector2 end = new Vector2(0, 0);
		/**
		 * Used as the fade-out time in seconds after duration, not as a drawn width.
		 */
		public float width = 1f;
		public float duration = 1f;
		public float alpha = 1f;
		public float startInterval = 0.03f;
		public float endInterval = 0.03f;
		public float progress;
		public float waveAmplitude = 10f;
		public float waveOffset = 15f;
		public float segmentLength = 20f;
		public float timer = 0f;
		public float elapsed = 0f;
		public float opacity = 1f;
	}

	public static class RibbonBuilder {
		private Ribbon ribbon;

		public RibbonBuilder() {
			ribbon = new Ribbon();
		}

		public RibbonBuilder setWidth(float width) {
			// Width 0 makes the fade divide by zero. Opacity then drops below 0 at once, and the
			// ribbon is removed right after its duration.
			ribbon.width = Math.max(0f, width);
			return this;
		}

		public RibbonBuilder setStart(float x, float y) {
			ribbon.start.set(x, y);
			return this;
		}

		public RibbonBuilder setTexture(Texture texture) {
			ribbon.texture = texture;
			return this;
		}

		public void attachTo(RibbonRenderer renderer) {
			renderer.add(ribbon);
		}

		public RibbonBuilder setDuration(float duration) {
			ribbon.duration = Math.max(0, duration);
			return this;
		}

		public RibbonBuilder setEnd(float x, float y) {
			ribbon.end.set(x, y);
			return this;
		}

		public RibbonBuilder setRepeatInterval(float interval) {
			// Only the post-growth interval changes; growth keeps startInterval.
			ribbon.endInterval = interval;
			return this;
		}
	}
}
