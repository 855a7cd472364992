/*
 * Draws the current frame of a texture-region animation as a scene2d drawable, whose clock callers
 * move forward with advanceTime and clear with resetTime. The minimum size is taken from the first
 * key frame, so the animation needs at least one frame.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;

public class AnimatedDrawable extends BaseDrawable {

	public Animation<TextureRegion> animation;
	private float stateTime = 0;
	private boolean flipped;
	private TextureRegion region;
	
	public AnimatedDrawable(Animation<TextureRegion> animation) {
		this.animation = animation;
		this.setMinWidth(animation.getKeyFrame(0).getRegionWidth());
		this.setMinHeight(animation.getKeyFrame(0).getRegionHeight());

	}

	public Animation getAnimation() {
		return animation;
	}

	public void advanceTime(float delta) {
		stateTime += delta;
	}
	
	public void setAnimation(Animation animation) {
		this.animation = animation;
	}
	
	/**
	 * The scratch region is created lazily the first time flipping is turned on and then reused,
	 * so drawing flipped allocates nothing per frame.
	 */
	public void setFlipped(boolean b) {
		this.flipped = b;
		if(flipped) {
			if(region == null)
				region = new TextureRegion();
		}
	}
	
	public void resetTime() {
		this.stateTime = 0;
	}

	@Override
	public void draw(Batch batch, float x, float y, float width, float height) {
		if(flipped) {
			// Copying the key frame into the scratch region before flipping leaves the animation's
			// shared frame unflipped.
			region.setRegion(animation.getKeyFrame(stateTime));
			region.flip(true, false);
			batch.draw(region, x, y, width, height);
		}
		else
			batch.draw(animation.getKeyFrame(stateTime), x, y, width, height);
	}
}
