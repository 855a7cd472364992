/*
 * Dialog that lists up to six owned orbs that are not currently equipped, in a grid of OrbSlot
 * tables. refresh(index) records which equipped entry is being edited and fills the slots from the
 * owned-orb map, hiding the slots it does not need. Slot clicks go to one shared
 * ItemSelectListener. The confirm button, labelled "remove", writes 0 into the recorded equipped
 * entry and refreshes the main dialog's current tab. Orb animations are kept in a map by sprite
 * name, so each sprite's looped animation is built only once.
 */
package app.ui.dialog;

import app.battle.AnimationCache;
import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.SaveData;
import app.config.table.TalentTable;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import app.ui2.HitTarget;
import app.util.ObfuscatedInt;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;

/**
 * 在可选的宝珠中选择一个装备
 */
public class OrbChooserPanel extends GameDialog {

	/**
	 * Shows one orb's looping animation, with its name text in levelLabel. nameLabel is a loose
	 * child placed by hand in layout.
	 */
	class OrbSlot extends Table implements HitTarget {
		TalentTable.TalentInfo orb;

		AnimatedImage orbImage;
		Label levelLabel;
		Label nameLabel;

		public OrbSlot() {
			Assets assets = ServiceLocator.get().getInstance(Assets.class);

			Animation frameOrb = ServiceLocator.get().getInstance(AnimationCache.class).getAnimation("orb_thunder");
			// A new Animation is built from the same key frames at 0.1 s per frame and set to
			// loop; "orb_thunder" is only the first animation, until setOrb replaces it.
			frameOrb = new Animation<>(0.1f, frameOrb.getKeyFrames());
			frameOrb.setPlayMode(PlayMode.LOOP);

			Drawable bg = skin.newDrawable("frame_bg1");
			UiUtils.prepareDrawable(bg);
			setBackground(bg);

			add(orbImage = new AnimatedImage(new AnimatedDrawable(frameOrb), Scaling.fit)).size(70).pad(10);
			add(levelLabel = new Label("", assets.getLabelStyle())).expandX().center().padBottom(40).padRight(30);
			levelLabel.setFontScale(0.9f);
			nameLabel = new Label("", assets.getLabelStyle());
			nameLabel.setColor(Color.valueOf("ffcb21"));
			nameLabel.setFontScale(0.6f);
			nameLabel.pack();
			addActor(nameLabel);
			UiUtils.prepare(this);
		}

		/**
		 * A null orb is stored, but the previous animation and text stay on screen.
		 */
		public void setOrb(TalentTable.TalentInfo orb) {
			this.orb = orb;
			if (orb != null) {
				Animation frameOrb = getOrbAnimation(orb);
				orbImage.getDrawable().setAnimation(frameOrb);
				levelLabel.setText(GameHelper.getTextSafe(orb.name));
			}
		}

		@Override
		public boolean consume(InputEvent event, int pointer) {
			return false;
		}

		@Override
		public Rectangle getHitBounds() {
			return UiUtils.getBounds(this);
		}

		public TalentTable.TalentInfo getOrb() {
			return orb;
		}

		@Override
		public void layout() {
			super.layout();
			// nameLabel sits 10 px below levelLabel. It is positioned after super.layout() so
			// levelLabel's table position is already final.
			nameLabel.setPosition(levelLabel.getX(), levelLabel.getY() - nameLabel.getHeight() - 10);
		}

	}

	/** 可选的宝珠列表 */
	private GridLayout slotGrid;
	ClickListener slotListener = new ItemSelectListener(this);
	DialogManager parent;
	int selectedIndex;

	ObjectMap<String, Animation> animationCache = new ObjectMap<String, Animation>();

	public OrbChooserPanel(DialogManager parent) {
		super(parent.getSkin());
		this.parent = parent;
		buildUi2();
	}

	private void buildUi2() {
		// Six slots are created once, so refresh can show at most six orbs.
		slotGrid = new GridLayout(3, 2, true);
		slotGrid.setSpacing(10, 15);
		for (int i = 0; i < 6; i++) {
			OrbSlot actor = new OrbSlot();
			actor.addListener(slotListener);
			slotGrid.addActor(actor);
		}
		setContent(slotGrid, 80, 40, 10, 40);

		confirmButton.setText(GameHelper.getTextSafe("text_remove"));
		removeButtons(false, true);

		setMinSize(690, 580);
		setMessage(GameHelper.getTextSafe("text_choose_orb"));
	}

	/**
	 * On the first request for a sprite name, the cached animation is built as a 0.1 s-per-frame
	 * loop and stored. Later requests return that same instance.
	 */
	public Animation getOrbAnimation(TalentTable.TalentInfo orb) {
		Animation frameOrb = animationCache.get(orb.spriteName);
		if (frameOrb == null) {
			frameOrb = ServiceLocator.get().getInstance(AnimationCache.class).getAnimation(orb.spriteName);
			frameOrb = new Animation<>(0.1f, frameOrb.getKeyFrames());
			frameOrb.setPlayMode(PlayMode.LOOP);
			animationCache.put(orb.spriteName, frameOrb);
		}
		return frameOrb;
	}

	/**
	 * Owned orbs are walked in IntMap order. Any orb already in usingOrbs, or equal to the one in
	 * entry index, is skipped. The rest fill slots until all six are used, further orbs are
	 * dropped, and leftover slots are hidden. For example, owned {1, 2, 3, 4} with 2 equipped
	 * fills three slots with 1, 3 and 4 and hides three.
	 */
	public void refresh(int index) {
		selectedIndex = index;
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		SaveData saveData = profile.user;
		IntMap<ObfuscatedInt> ownedOrbs = saveData.orbs;
		TalentTable.TalentInfo redundant = profile.orbData.getTalent(saveData.usingOrbs.get(index));

		Array<Actor> slots = slotGrid.getChildren();
		int idx = 0;
		for (IntMap.Entry<ObfuscatedInt> slot : ownedOrbs.entries()) {
			if (saveData.usingOrbs.contains(slot.key)) {
				continue;
			}

			if (redundant != null && redundant.id == slot.key) {
				continue;
			}
			TalentTable.TalentInfo orb = profile.orbData.getTalent(slot.key);
			if (idx < slots.size) {
				OrbSlot slotActor = (OrbSlot) slots.get(idx++);
				slotActor.setOrb(orb);
				slotActor.setVisible(true);
			}
		}

		for (int i = idx; i < slots.size; i++) {
			slots.get(i).setVisible(false);
		}
	}

	/**
	 * This depends on refresh having set selectedIndex; until then it is 0.
	 */
	@Override
	protected void result(Object object) {
		SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
		SaveData saveData = profile.user;
		saveData.usingOrbs.set(selectedIndex, 0);
		parent.mainDialog.refreshCurrentTab();
	}

}
