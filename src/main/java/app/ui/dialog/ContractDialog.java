/*
 * Shows one pet's contract: a book image on the left, the pet name and contract name on one row,
 * and a wrapped skill description below, with a small animated icon laid over the book. The layout
 * is built once in the constructor, and setContract fills it for each pet, so one instance can be
 * reused. The icon comes from the sprite of the pet's hero bullet, built through AnimationCache
 * and kept in iconCache by sprite name. When no bullet is found, a looping one-frame animation of
 * a skin region is used instead.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.AnimationCache;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.config.table.BulletTable;
import app.config.table.PetTable2;
import app.sprite.AnimationSet;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;

import static app.director.ServiceLocator.get;

public class ContractDialog extends GameDialog {
	Image contractImage;
	Label countLabel;
	Label titleLabel;
	Label descLabel;
	AnimatedImage iconActor;
	AnimatedDrawable defaultIcon;
	/**
	 * Keyed by bullet sprite name, so each sprite's animation is built only once; the flip chosen
	 * when an entry is created stays with that entry.
	 */
	ObjectMap<String, AnimatedDrawable> iconCache = new ObjectMap<>();
	public ContractDialog(DialogManager screen) {
		super(screen.getSkin());

		
		buildLayout();
	}
	private void buildLayout() {
		Assets assets = get().getInstance(Assets.class);
		
		
		Table contentTable = new Table();
		
		// newDrawable returns a copy, so preparing it leaves the skin's shared frame_bg3
		// untouched.
		Drawable cellBg = skin.newDrawable("frame_bg3");

		UiUtils.prepareDrawable(cellBg);
		contentTable.setBackground(cellBg);

		contractImage = new Image(skin.getDrawable("contract_book"));
		// Padding order is top, left, bottom, right: 20 above the book, 30 to its left, none below
		// and 10 to its right.
		contentTable.add(contractImage).pad(20, 30, 0, 10);
		
		Table descTable = new Table();
		
		titleLabel = new Label("", assets.getLabelStyle());

		descTable.add(titleLabel).padRight(10).padLeft(10);
		countLabel = new Label("22222", assets.getLabelStyle());
		descTable.add(countLabel).left().expandX();
		descTable.row().padTop(10);
		descLabel = new Label("", assets.getLabelStyle());
		// A fixed 400 by 110 cell spanning both columns gives the wrapping label a width to break
		// its lines at.
		descTable.add(descLabel).size(400, 110).colspan(2).left();
		descLabel.setFontScale(0.8f);
		descLabel.setWrap(true);
		descLabel.setAlignment(Align.topLeft);
		
		// Added with addActor rather than as a cell, so the table's layout ignores it and it sits
		// at a fixed spot over the book; it has no drawable until setContract runs.
		iconActor = new AnimatedImage(null, Scaling.fit);
        iconActor.setSize(90, 60);
        iconActor.setPosition(30, 110);
        contentTable.addActor(iconActor);

		contentTable.add(descTable).expand().fill().padLeft(10);

		removeButtons(false, true);
		
		setContent(contentTable, 100, 40, 10, 40);
		setMinSize(700, 400);
		setMessage(GameHelper.getTextSafe("text_contract_skill"));
	}
	public void setContract(PetTable2.PetInfo info) {
		SaveProfile profile = get().getInstance(SaveProfile.class);
		BulletTable.Bullet bullet = profile.bulletData.get(info.heroBullet);

        countLabel.setText(GameHelper.getTextSafe(info.contractName));
		descLabel.setText(SkillDescUtils.describeContract(info));
		titleLabel.setText(GameHelper.getTextSafe(info.name) + ":");

        if (bullet != null) {
            AnimatedDrawable drawable = iconCache.get(bullet.spriteName);
            if (drawable == null) {
                AnimationCache animationCache = get().getInstance(AnimationCache.class);
                AnimationSet.AnimationData anim = profile.spriteRes.findByName(bullet.spriteName);
                com.badlogic.gdx.graphics.g2d.Animation animation = animationCache.buildAnimation(anim);
                drawable = new AnimatedDrawable(animation);
                drawable.setFlipped(!bullet.headRight);
                iconCache.put(bullet.spriteName, drawable);
            }
            iconActor.setDrawable(drawable);
        } else {
            if (defaultIcon == null) {
                // A single frame lasting 1 second, played on a loop, lets the animated drawable
                // show a still skin region; it is built on first need and then reused.
                com.badlogic.gdx.graphics.g2d.Animation drawable = new com.badlogic.gdx.graphics.g2d.Animation(1.0f, skin.getRegion("buff_extraction"));
                drawable.setPlayMode(Animation.PlayMode.LOOP);
                defaultIcon = new AnimatedDrawable(drawable);
            }
            iconActor.setDrawable(defaultIcon);
        }
	}
}
