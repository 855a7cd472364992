/*
 * Contract for widgets that expose hit bounds and can consume input events.
 */
package app.ui2;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public interface HitTarget {
	boolean consume(InputEvent event, int state);

	Rectangle getHitBounds();
}
