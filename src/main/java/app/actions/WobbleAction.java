package app.actions;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/** Swings the actor's rotation back and forth around its starting rotation and restores that rotation when done. */
public class WobbleAction extends TemporalAction {
		
	public float amplitude = 30;
	/**
	 * Over the whole action this makes two full sine cycles, 4*pi radians, whatever the duration
	 * is.
	 */
	public float frequency = 2 * MathUtils.PI * 2;
	
	float startRotation;
	
	@Override
	protected void begin () {
		super.begin();
		startRotation = getActor().getRotation();
	}
	
	@Override
	protected void end () {
		// Restoring the start rotation undoes any leftover offset from the last update, because
		// sin is seldom exactly zero at the end.
		super.end();
		getActor().setRotation(startRotation);
	}

	@Override
	protected void update (float percent) {
		// The offset stays within plus or minus amplitude degrees of the rotation captured in
		// begin.
		getActor().setRotation(startRotation + MathUtils.sin(frequency * percent) * amplitude);
	}
}
