/*
 * An Image that can draw itself with the grayscale shader from Shaders. When the flag is off,
 * which it is by default, it draws normally.
 */
package app.ui;

import app.shader.Shaders;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class ShadedImage extends Image {
    
    private boolean shaderEnabled;
    
    public ShadedImage() {
    	super();
    }

    public ShadedImage(Drawable drawable) {
        super(drawable);
    }

    public ShadedImage(Drawable drawable, Scaling scaling) {
        super(drawable, scaling);
    }

    public void setShaderEnabled(boolean shaderEnabled) {
        this.shaderEnabled = shaderEnabled;
    }
    
    public boolean isShaderEnabled() {
        return this.shaderEnabled;
    }
    
    @Override
    public void draw(Batch batch, float parentAlpha) {
    	if(shaderEnabled) {
    		// The shader is set on the shared batch, so it also applies to anything else drawn
    		// through that batch until it is reset.
    		batch.setShader(Shaders.grayscale);
    		super.draw(batch, parentAlpha);
    		// Passing null restores the batch's default shader, so actors drawn afterwards are not
    		// grayscaled.
    		batch.setShader(null);
    	}
    	else {
    		super.draw(batch, parentAlpha);
    	}
    }

}
