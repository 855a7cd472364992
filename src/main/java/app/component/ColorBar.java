/*
 * Holds the state of a segmented bar: current and maximum values, stage, fill timing, a flash flag
 * and a color taken from a fixed palette.
 */
package app.component;

import ecs.ChapterListener;
import com.badlogic.gdx.graphics.Color;

public class ColorBar implements ChapterListener {

	public static final Color[] PALETTE = {Color.GREEN, Color.YELLOW, Color.valueOf("f142f0ff"), Color.RED, Color.CYAN, Color.BLUE};
	public Color color = Color.GREEN;
	public int ticks;
	public float currentValue;
	public int stage;
	public float maxValue;
	public int segmentSize = 50;
	public int segments = 6;
	public float target = -1;
	public float lastValue;
	public float fillTime;
	public boolean flashing;

	public ColorBar() {
	}

	public float ratio() {
		// Uses float division, so a maxValue of 0 yields NaN or infinity; 25 of 100 gives 0.25.
		return currentValue / maxValue;
	}

	@Override
	public void reset() {
		// maxValue and lastValue are not cleared here, and color goes back to the shared GREEN
		// constant.
		flashing = false;
		currentValue  = 0;
		fillTime = 0;
		stage = 0;
		color = Color.GREEN;
		ticks = 0;
		segments = 6;
		target = -1;
		segmentSize = 50;

	}


}
