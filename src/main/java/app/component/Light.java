/*
 * Describes a light: intensity, color, radius, pulse, flicker, sample count and an on flag.
 */
package app.component;

import ecs.ChapterListener;
import com.badlogic.gdx.graphics.Color;

public class Light implements ChapterListener {
	public float intensity = 1.0f;
	public Color color = new Color();
	public float radius = 10f;
	public boolean enabled;
	public float pulse;
	public float flicker;
	public int samples = 1;

	public Light() {

	}

	@Override
	public void reset() {
		// Restores every field except color, which keeps its last value; the light is left off.
		this.intensity = 1.0f;
		this.flicker = 0f;
		this.radius = 10f;
		this.enabled = false;
		this.pulse = 0;
		samples = 1;
	}
}
