/*
 * Stretches an animated image into a line segment of fixed thickness between two points. It turns
 * transform on so that the container's rotation is drawn.
 */
package app.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Container;

public class AnimatedLine extends Container<AnimatedImage> {

	AnimatedImage image;
	float thickness;
	Vector2 direction = new Vector2();
	Vector2 start = new Vector2();
	Vector2 end = new Vector2();
	
	public AnimatedLine(AnimatedDrawable drawable, float thickness) {
		this.image = new AnimatedImage(drawable);
		this.thickness = thickness;
		this.setTransform(true);
		setActor(image);
		fill();
	}
	
	public void setEndpoints(float x1, float y1, float x2, float y2) {
		
		start.set(x1, y1);
		end.set(x2, y2);

		float length = Vector2.dst(x1, y1, x2, y2);
		
		float angle = direction.set(x2, y2).sub(x1, y1).angle();
		
		setSize(length, thickness);
		
		// The container is shifted down by half the thickness and rotated about its left-middle
		// origin, which keeps it centred on the segment. For example, thickness 10 from (0,0) to
		// (0,50) gives a 50x10 box at (0,-5) turned 90 degrees.
		setPosition(x1, y1-thickness/2f);
		
		setOrigin(0, thickness/2f);
				
		this.setRotation(angle);
				
	}
	
}
