/*
 * Holds text drawing settings: the string, font, color, scale, rotation, wrap width and line
 * spacing.
 */
package app.component;

import ecs.ChapterListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class TextLabel implements ChapterListener {

	public String text;
	public float rotation;
	public float scaleX = 1.0f;
	public float scaleY = 1.0f;
	public float wrapWidth;
	public BitmapFont font;
	/**
	 * Copies WHITE so the shared constant is never changed; reset overwrites this same instance
	 * with color.set.
	 */
	public Color color = new Color(Color.WHITE);
	public float lineSpacing = 3;

	@Override
	public void reset() {
		text = null;
		rotation = 0;
		scaleY = scaleX = 1.0f;
		wrapWidth = 0;
		font = null;
		lineSpacing = 3.0f;
		color.set(Color.WHITE);
	}

}
