/*
 * Full-screen, non-touchable overlay that stacks short-lived toast rows (text labels or reward
 * rows) over a shared background box. Each new row is centered 150 px above the screen middle, and
 * every existing child is pushed up in 40 px steps. Each row gets an action sequence that holds it
 * for 4 s, fades it out over 0.2 s and then hands it to a removal task. act keeps the group on top
 * and detaches it once no rows remain. draw paints the box only while rows exist.
 */
package app.game.ui.tutorial;

import app.battle.Assets;
import app.director.ServiceLocator;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.kusoman.game.core.Localizer;
import com.kusoman.game.core.ScreenConfig;

/**
 * 메시지를 띄워주는 토스트 개체
 */
public class MessageToast extends Group {
	/**
	 * Rows come from these pools instead of being built for each message.
	 */
	Pool<Label> labelPool = new LabelPool(this, 6);			// 라벨 풀
	Pool<RewardRow> rewardPool = new PoolItemPool(this, 6);	// 보상 로우 풀
	Rectangle bounds = new Rectangle();
	Drawable background;
	
	
	public MessageToast() {
		// 크기 지정
		setSize(ScreenConfig.width, ScreenConfig.height);
		setTouchable(Touchable.disabled);
	
		// 배경
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = assets.getSkin();
		background = skin.getDrawable("toast_message_bg");
	}
	
	/** 바운딩 구역을 구한다 */
	final void updateBounds() {
		Array<Actor> children = getChildren();
		bounds.setSize(0, 0);
		
		int count = children.size;
		int rowHeight = 40, margin = 5;
		int height = rowHeight * count;
		if ( children.size > 0) {
			bounds.setSize(800, height);
			bounds.x = (getWidth() - 800) / 2;
			bounds.y = children.get(children.size -1).getY() - margin;
		}
	}
	
	/**
	 * 보상 정보를 보여준다
	 * 
	 * @param anim 보상 아이템 아이콘
	 * @param count 수량
	 */
	public void showReward(Animation anim, int count) {
		RewardRow row = rewardPool.obtain();
		row.showReward(anim, count);
		row.pack();
		row.setPosition((getWidth() - row.getWidth()) * 0.5f, 
				(getHeight() - row.getHeight()) * 0.5f + 150);
		row.addAction(Actions.sequence(
				Actions.alpha(1), 
				Actions.delay(4), 
				Actions.fadeOut(0.2f), 
				Actions.run(new RemoveRowTask(this, row))));
		// Children are walked from newest to oldest, each lifted 40 px higher than the one before,
		// starting from the new row's y. The previous newest row goes to y+40, the next to y+80,
		// and so on. This runs before addActor, so the new row itself is not moved.
		float start = row.getY();
		float lineHeight = 40;
		Array<Actor> children = getChildren();
		for (int i = children.size - 1; i >= 0; --i) {
			Actor child = children.get(i);
			start += lineHeight;
			child.setPosition(child.getX(), start);
		}
		
		addActor(row);
		setVisible(true);
		// The bounds are recomputed after the row is added, so the count includes it.
		updateBounds();
	}
	
	/**
	 * 새로운 메시지를 보여준다
	 * 
	 * @param text
	 * @param color 
	 */
	public void showMessage(String text, Color color) {
		// 멀티 라인을 지원한다
		if (text.indexOf("\n") > 0) {
			String[] lines = text.split("\\n");
			for (int i = 0; i < lines.length; ++i) {
				showMessage(lines[i], color);
			}
			return;
		}
		Label label = labelPool.obtain();
		label.setText(text);
		label.setColor(color);
		label.pack();
		label.setPosition((getWidth() - label.getWidth()) * 0.5f, (getHeight() - label.getHeight()) * 0.5f + 150);
		label.addAction(Actions.sequence(
				Actions.alpha(1), 
				Actions.delay(4), 
				Actions.fadeOut(0.2f),
				Actions.run(new RemoveLabelTask(this, label))));
		
		// 기존 객체들이 움직여야 한다
		float start = label.getY();
		float lineHeight = 40;
		Array<Actor> children = getChildren();
		for (int i = children.size - 1; i >= 0; --i) {
			Actor child = children.get(i);
			start += lineHeight;
			child.setPosition(child.getX(), start);
		}
		
		// 새로운 라벨 추가
		addActor(label);
		setVisible(true);
		updateBounds();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// Raising the z-index every frame keeps the toast above siblings added later. After the
		// last row is gone, the group removes itself from its parent.
		setZIndex(Integer.MAX_VALUE);
		if (getChildren().size == 0) {
			remove();
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The background is drawn before the children, and only while rows exist, using the box
		// computed in updateBounds.
		if (getChildren().size > 0) {
			background.draw(batch, bounds.x, bounds.y, bounds.width, bounds.height);
		}
		super.draw(batch, parentAlpha);
	}
	
	/**
	 * 아이템 보상이 표시되는 로우
	 * 
	 */
	class RewardRow extends Table {
		AnimatedImage icon;
		Label countLabel;
		
		public RewardRow() {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);
			Localizer localizer = ServiceLocator.get().getInstance(Localizer.class);
			
			// 이미지 및 결과 텍스트 추가
			Label label = new Label(localizer.getText("text_gain"), assets.getLabelStyle());
			label.setFontScale(0.8f);
			icon = new AnimatedImage(null);
			countLabel = new Label("", assets.getLabelStyle());
			label.setColor(Color.YELLOW);
			countLabel.setColor(Color.YELLOW);
			countLabel.setFontScale(0.8f);
			
			add(label).padRight(12);
			add(icon).size(30).padRight(8);
			add(countLabel);
		}
		
		public void showReward(Animation anim, int count) {
			icon.setDrawable(new AnimatedDrawable(anim));
			// A count of 5 shows as "x 5".
			countLabel.setText(String.format("x %d", count));
		}
	}
}
