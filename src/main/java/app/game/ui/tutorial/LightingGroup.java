/*
 * Draws a full-screen pixel sprite through the light shader before drawing its children, so the
 * children sit on top of a lit overlay whose centre and range come from setLightPosition.
 */
package app.game.ui.tutorial;

import app.battle.ActorFactory2;
import app.battle.Assets;
import app.shader.Shaders;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.kusoman.game.core.ScreenConfig;

public class LightingGroup extends Group {
	private Sprite sprite;
	private SpriteBatch batch;
	private ActorFactory2 screen;
	float[] lightPosition = { .5f, .5f, 0.2f };
	
	public LightingGroup(ActorFactory2 screen) {
		this.screen = screen;
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		assets.getSkin();
		sprite = new Sprite(assets.getPixelTexture());
		sprite.setSize(ScreenConfig.width, ScreenConfig.height);
		this.batch = assets.batch;
		setSize(ScreenConfig.width, ScreenConfig.height);
	}
	
	public void setLightPosition(float x, float y, float range) {
		// Converts pixels to the 0..1 range with y flipped: on a 1280x720 group, (640, 180)
		// becomes (0.5, 0.75).
		lightPosition[0] = x/this.getWidth();
		lightPosition[1] = 1-y/this.getHeight();
		lightPosition[2] = range;
	}
	
	@Override
	protected void drawChildren(Batch b, float alpha) {
		// The parent batch is ended because a second batch with a custom shader draws the sprite.
		// The shader is then reset and the parent batch restarted before the children draw.
		b.end();
		batch.setShader(Shaders.light);
		batch.begin();
		Shaders.light.setUniform3fv("u_light", lightPosition, 0, 3);
		sprite.setAlpha(0.6f*this.getColor().a);
		sprite.draw(batch);
		batch.end();
		batch.setShader(null);
		b.begin();
		
		super.drawChildren(b, alpha);
	}
}
