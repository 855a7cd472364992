/*
 * Draws a static Image stretched and rotated between two endpoints, using the same geometry as
 * AnimatedLine. It adds tinting and access to the stored start point.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ImageLine extends Container<Image> {

	Image image;
	float thickness;
	Vector2 direction = new Vector2();
	Vector2 start = new Vector2();
	Vector2 end = new Vector2();
	
	public ImageLine(Drawable drawable, float thickness) {
		this.image = new Image(drawable);
		this.thickness = thickness;
		this.setTransform(true);
		setActor(image);
		fill();
	}
	
	public void setEndpoints(float x1, float y1, float x2, float y2) {
		
		start.set(x1, y1);
		end.set(x2, y2);

		float length = Vector2.dst(x1, y1, x2, y2);
		
		// angle() returns degrees counterclockwise from the positive x-axis, in the range 0 to
		// 360. For example, (0,0) to (-3,0) gives 180, and a zero-length segment gives 0.
		float angle = direction.set(x2, y2).sub(x1, y1).angle();
		
		setSize(length, thickness);
		
		setPosition(x1, y1-thickness/2f);
		
		setOrigin(0, thickness/2f);
				
		this.setRotation(angle);
				
	}
	
	/**
	 * The colour goes on the inner image, not the container.
	 */
	public void setTint(Color color) {
		image.setColor(color);
	}
	
	/**
	 * Returns the field itself, so changes made by the caller alter the stored start.
	 */
	public Vector2 getStart() {
		return start;
	}
	
}
