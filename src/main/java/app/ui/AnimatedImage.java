/*
 * An Image that advances its animated drawable's clock on every act, so the frame shown follows
 * stage time.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class AnimatedImage extends Image {

	private AnimatedDrawable drawable;
	public AnimatedImage(AnimatedDrawable drawable) {
		super(drawable);
		this.drawable = drawable;
	}

	public AnimatedImage(AnimatedDrawable drawable, Scaling scaling) {
		super(drawable, scaling);
		this.drawable = drawable;
	}
	
	@Override
	public void act(float delta) {
		if(drawable != null)
			drawable.advanceTime(delta);
		super.act(delta);
	}

	@Override
	public AnimatedDrawable getDrawable() {
		return this.drawable;
	}
	
	@Override
	public void setDrawable(Drawable drawable) {
		super.setDrawable(drawable);
		// The cast accepts null, which act then skips. Any Drawable that is not an
		// AnimatedDrawable throws ClassCastException.
		this.drawable = (AnimatedDrawable)drawable;
	}
	
}
