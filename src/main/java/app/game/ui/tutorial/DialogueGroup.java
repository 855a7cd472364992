/*
 * Shows a scripted conversation over a dimmed screen. show loads a tip group from the save
 * profile, adds the group to the scene and displays the first tip at once. Each later tap calls
 * advanceTip, which shows the next line with localized text and swaps a portrait's skeleton when
 * the tip names a different resource. Time accumulated in act gates taps against the delay. After
 * the last tip, the next accepted tap calls hide, which detaches the group and posts event 1071
 * carrying onFinish.
 */
package app.game.ui.tutorial;

import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.config.table.DialogTable;
import app.config.table.ResTable;
import app.scene.SceneStage;
import app.ui.hero.AnimatedActor;
import app.ui2.HitLabel;
import app.ui2.HitMarker;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.kusoman.game.core.Localizer;
import com.kusoman.game.core.ScreenConfig;

import java.util.ArrayList;

public class DialogueGroup extends Group implements HitMarker {
	/**
	 * Both portraits start with the hero_Alvis_white skeleton looping idle; advanceTip rebuilds
	 * them when a tip names a new resource.
	 */
	private AnimatedActor leftHero, rightHero;
	private Label textLabel;
	private Table table;
	private ArrayList<DialogTable.DialogInfo> tips;
	/**
	 * Resource ids currently loaded into each portrait, 0 at first. A tip that repeats the loaded
	 * id keeps the existing skeleton and animation.
	 */
	private int leftResId, rightResId;
	/**
	 * tipIndex is the next tip to display, not the one on screen.
	 */
	private int tipIndex, dialogId;
	private Runnable onFinish;
	/**
	 * elapsed counts seconds since show; advanceTip ignores taps until it exceeds tipDelay, except
	 * for the first tip.
	 */
	private float tipDelay, elapsed;

	private Sprite background;
	private Rectangle bounds = new Rectangle(400,300,100,100);
	private SpriteBatch batch;
	private float dimAlpha = 0.9f;
	private ActorFactory2 screen;
	float[] lightDirection = { .5f, .5f, 0.2f };
	/**
	 * One listener is shared by the backdrop, the text label and the hint, so a tap on any of them
	 * advances the dialogue.
	 */
	private ClickListener tapListener = new NextTipListener(this);
	
	public DialogueGroup(ActorFactory2 screen) {
		this.screen = screen;
		this.setSize(ScreenConfig.width, ScreenConfig.height);
		buildLayout();
	}

	private void buildLayout() {
		Assets assets = ServiceLocator.get().getInstance(Assets.class);
		Skin skin = assets.getSkin();
		background = new Sprite(assets.getPixelTexture());
		batch = assets.batch;
		// capture all clicks
		Image back = new Image(assets.getPixelTexture());
		back.setFillParent(true);
		// The full-screen pixel texture at 70% alpha dims the scene behind the dialogue.
		back.getColor().a = 0.7f;
		back.addListener(tapListener);
		addActor(back);
		
		table = new Table();
		table.setSize(1000, 160);

		AnimationStateData animation = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation("hero_Alvis_white");
		leftHero = new AnimatedActor(assets.renderer, 
				new Skeleton(animation.getSkeletonData()), 
				new AnimationState(animation));
		leftHero.setOffset(49, 66);
		leftHero.getAnimState().setAnimation(0, "idle", true);
		leftHero.setPosition(30,100);
		rightHero = new AnimatedActor(assets.renderer, 
				new Skeleton(animation.getSkeletonData()), 
				new AnimationState(animation));
		rightHero.setOffset(49, 66); 
		rightHero.getAnimState().setAnimation(0, "idle", true);
		rightHero.setPosition(table.getWidth()-100,100);
		table.addActor(leftHero);
		table.addActor(rightHero);

		textLabel = new Label("", new Label.LabelStyle(assets.getFont(),
				Color.WHITE));
		textLabel.setWrap(true);
		textLabel.setAlignment(Align.topLeft);
		textLabel.setFontScale(0.8f);
		textLabel.setText("");
		textLabel.addListener(tapListener);
		table.add(textLabel).width(700).height(120).left();
		
		HitLabel clickHint = new HitLabel(GameHelper.getTextSafe("tip_tap_to_next"),
						new Label.LabelStyle(assets.getFont(),Color.WHITE));
		clickHint.addListener(tapListener);
		clickHint.setFontScale(0.6f);
		clickHint.setPosition(880, 10);
		table.addActor(clickHint);
		
		table.setBackground(skin.getDrawable("dlg_black_bg"));
		// Centres the 1000-wide panel horizontally, 60 pixels above the bottom; on a 1280-wide
		// screen x is (1280-1000)/2 = 140.
		table.setPosition((ScreenConfig.width-table.getWidth())/2f, 60);
		this.addActor(table);
	}

	/**
	 * @param dialogId
	 *            id of the tip group to show
	 */
	public void show(SceneStage scene, int dialogId, Runnable onFinish) {
		show(scene, dialogId, onFinish, 0);
	}

	public void show(SceneStage scene, int dialogId, Runnable onFinish, float tipDelay) {
		SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
		tips = game.conversation.getGroup(dialogId);
		tipIndex = 0;
		this.dialogId = dialogId;
		this.onFinish = onFinish;
		this.tipDelay = tipDelay;
		scene.addActor(this);
		elapsed = 0;
		// Tip 0 is shown immediately because the tipIndex==0 branch bypasses the delay check.
		advanceTip();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// elapsed is never reset between tips, so tipDelay is measured from show and not from the
		// previous tip.
		elapsed += delta;
	}

	public void advanceTip() {
		// Hides when there is no group, or when every tip has been shown and the delay has passed.
		// For example, with one tip and tipDelay 2, a tap at 1.5 s does nothing and a tap at 2.5 s
		// closes the dialogue.
		if(tips==null || (tipIndex>=tips.size() && elapsed>tipDelay)) {
			hide();
			return;
		}
		// Taps before the delay fall through with tipIndex unchanged, but they still post event
		// 1033 below.
		if(elapsed>tipDelay || tipIndex==0) {
			DialogTable.DialogInfo tip = tips.get(tipIndex);
			String text = tip.say;
			// If the localizer throws, the raw say key is shown instead.
			try {
				text = ServiceLocator.get().getInstance(Localizer.class).getText(tip.say);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
			textLabel.setText(text);
			// Change poses
			if(tip.leftRes==0) {
				leftHero.setVisible(false);
			} else {
				// leftResId is stored even when no ResInfo is found, so a later tip with the same
				// id does not look the resource up again.
				if(this.leftResId!=tip.leftRes) {
					SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
					leftResId = tip.leftRes;
					ResTable.ResInfo ri = game.res.getRes(leftResId);
					if(ri!=null) {
						AnimationStateData animation = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(ri.skeleton);
						AnimationState anim = new AnimationState(animation);
						Animation poseAnim = animation.getSkeletonData().findAnimation("idle");
						if(poseAnim!=null) {
							anim.setAnimation(0, poseAnim, true);
						}
						leftHero.setAnimState(anim);
						leftHero.setSkeleton(new Skeleton(animation.getSkeletonData()));
						if(ri.skeleton.startsWith("hero")) {
							GameHelper.refreshMarker(leftHero.getSkeleton());
						}
					}
				}
				leftHero.setVisible(true);
			}
			if(tip.rightRes==0) {
				rightHero.setVisible(false);
			} else {
				if(this.rightResId!=tip.rightRes) {
					SaveProfile game = ServiceLocator.get().getInstance(SaveProfile.class);
					rightResId = tip.rightRes;
					ResTable.ResInfo ri = game.res.getRes(rightResId);
					if(ri!=null) {
						AnimationStateData animation = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(ri.skeleton);
						AnimationState anim = new AnimationState(animation);
						Animation poseAnim = animation.getSkeletonData().findAnimation("idle");
						if(poseAnim!=null) {
							anim.setAnimation(0, poseAnim, true);
						}
						rightHero.setAnimState(anim);
						rightHero.setSkeleton(new Skeleton(animation.getSkeletonData()));
						rightHero.getSkeleton().setFlipX(true);
						if(ri.skeleton.startsWith("hero")) {
							GameHelper.refreshMarker(rightHero.getSkeleton());
						}
					}
				}
				rightHero.setVisible(true);
			}		

			// Incremented only when a tip was actually shown.
			tipIndex++;
		}
		// Posted on every call that does not hide, including taps ignored by the delay.
		ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
	}

	public void hide() {
		remove();
		// onFinish is not run here; it is passed as the payload of event 1071 on the bus.
		ServiceLocator.get().getInstance(EventBus.class).post(1071, onFinish);
	}

	@Override
	public boolean remove() {
		return super.remove();
	}
}
