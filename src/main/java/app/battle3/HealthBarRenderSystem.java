/*
 * Draws a health bar over each entity with a ColorBar and Size, using skin drawables and a
 * SpriteBatch created in onMessage, which must run first. begin and end open and close that batch
 * around the applyToItem calls, and shouldFire skips the pass while no entity matches. Each bar is
 * a background segment plus a fill whose width follows the bar's ratio.
 */
package app.battle3;

import app.battle.Assets;
import app.component.ColorBar;
import app.component.Size;
import app.director.ServiceLocator;
import ecs.Family;
import app.timing.EachItemAction;
import ecs.Entity;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.kusoman.game.core.EventChannels;
import com.kusoman.game.core.CameraProvider;
import com.kusoman.game.core.StateListener;

public class HealthBarRenderSystem extends EachItemAction implements StateListener {
	Camera camera;
	Size position;
	ColorBar healthBar;
	Drawable monsterBg;
	Drawable monsterFg;
	Drawable eliteFg;
	Drawable swordmanHp;
	Drawable swordmanSp;
	SpriteBatch batch;
	
	public HealthBarRenderSystem() {
		super(Family.all(ColorBar.class, Size.class));
	}
	
	@Override
	public void onMessage(CameraProvider context) {
		this.camera = context.getCamera();
		Assets res = ServiceLocator.get().getInstance(Assets.class);
		this.monsterBg = res.getSkin().getDrawable("monster_hpbg");
		this.monsterFg = res.getSkin().getDrawable("monster_hpfg");
		this.eliteFg = res.getSkin().getDrawable("monster_hpfg_elite");
		
		this.swordmanHp = res.getSkin().getDrawable("swordman_hpfg");
		this.swordmanSp = res.getSkin().getDrawable("swordman_spfg");
		this.batch = new SpriteBatch();
	}
	
	@Override
	protected void begin() {
		super.begin();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
	}

	@Override
	protected boolean shouldFire() {
		return getItems().size() > 0;
	}
	
	@Override
	protected void end() {
		batch.end();
	}
	
	@Override
	protected void applyToItem(Entity entity) {
		this.position = EventChannels.sizeMapper.get(entity);
		this.healthBar = EventChannels.colorBarMapper.get(entity);
		
		if (healthBar == null) {
			return;
		}
		// The bar is drawn only when target is -1 or still above zero; a countdown at zero or
		// below hides it.
		if (healthBar.target != -1 && !(healthBar.target > 0)) {
			return;
		}
		// The bar is centred on width and shifted by fillTime; y is height plus lastValue. For
		// example, width 100, segmentSize 40 and fillTime 0 give x 80.
		float offsetX = this.position.width - healthBar.segmentSize * 0.5f + healthBar.fillTime;
		float cw = position.height + healthBar.lastValue;
		float dw = healthBar.ratio() * healthBar.segmentSize;
		
		monsterBg.draw(batch, offsetX, cw, healthBar.segmentSize, 8);
		
		Drawable fg;
		// Fills of 3 px or less are skipped. A flashing fill is right-aligned: ratio 0.5 of 40
		// gives dw 20, drawn at 80+40-20=100.
		if (healthBar.flashing) {
			if (dw > 3) {
				// Stages 3, 2 and 1 pick the swordman SP, swordman HP and elite fills; any other
				// stage uses the monster fill.
				switch (healthBar.stage) {
					case 3:
						fg = swordmanSp;
						break;
					case 2:
						fg = swordmanHp;
						break;
					case 1:
						fg = eliteFg;
						break;
					default:
						fg = monsterFg;
				}
				fg.draw(batch, offsetX + healthBar.segmentSize - dw, cw, dw, 8);
			}
		} else if (dw > 3) {
			switch (healthBar.stage) {
			case 3:
				fg = swordmanSp;
				break;
			case 2:
				fg = swordmanHp;
				break;
			case 1:
				fg = eliteFg;
				break;
			default:
				fg = monsterFg;
			}
			fg.draw(batch, offsetX, cw, dw, 8);
		}
		// The countdown is reduced by engine.deltaTime after drawing.
		if (healthBar.target > 0) {
			healthBar.target -= engine.deltaTime;
		}
	}
}
