/*
 * A widget that reports a fixed preferred width and height to whatever layout contains it.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;

public class SizedWidget extends Widget {

    private float width;
    private float height;
    
    public SizedWidget(float width, float height) {
        this.width = width;
        this.height = height;
    }
    
    @Override
    public float getPrefHeight() {
        return this.height;
    }
    
    public void setPrefWidth(float width) {
    	this.width = width;
    	// invalidateHierarchy makes enclosing layouts ask for the new preferred width on their
    	// next pass. The height has no setter.
    	invalidateHierarchy();
    }
    
    @Override
    public float getPrefWidth() {
        return this.width;
    }

}
