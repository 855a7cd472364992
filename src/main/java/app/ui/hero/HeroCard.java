/*
 * Builds a tappable card that shows a hero's avatar and a name label with a flag, and fills the
 * avatar from saved pet data by id. setHero looks up the pet, then its current level, then that
 * level's resource entry. It hides the avatar image when the pet or its level is missing.
 * HeroCardTouchListener shrinks the card while it is pressed, which is why transform is on. As a
 * HitTarget the card uses its own actor bounds and consumes no input.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.ui2.HitTarget;
import app.util.UiUtils;
import app.director.ServiceLocator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

public class HeroCard extends Table implements HitTarget {

    AvatarView avatar;
    Label nameLabel;
    PetTable2.PetInfo hero;

    public HeroCard(String name) {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        Drawable background = skin.newDrawable("hero_info_bg");
        UiUtils.prepareDrawable(background);
        setBackground(background);
        // The avatar cell is a fixed 90 by 90 with the 80 by 80 image centered inside, leaving 5
        // units of background on each side.
        add(avatar = new AvatarView()).center().pad(15f).size(90f);
        Table nameContainer = new Table();
        Drawable containerBackground = skin.newDrawable("hpdmg_bg");
        UiUtils.prepareDrawable(containerBackground);
        nameContainer.setBackground(containerBackground);
        nameContainer.add(new Image(skin.getDrawable("icon_flag"))).padLeft(20f);
        nameContainer.add(nameLabel = new Label(name, assets.getLabelStyle())).width(100f);
        nameLabel.setAlignment(Align.left);
        nameLabel.setFontScale(0.8f);
        add(nameContainer).expand().fill().pad(15f, 5f, 15f, 20f);
        // Without transform a table draws unscaled, so the touch listener's setScale would have no
        // visible effect.
        setTransform(true);
        addListener(new HeroCardTouchListener(this));
        // A table takes hits only on its children; the whole card takes the tap, also while empty.
        setTouchable(Touchable.enabled);
        UiUtils.prepare(this);
    }

    @Override
    public boolean consume(InputEvent event, int pointer) {
        // It reports no input consumed; taps are handled by the touch listener added in the
        // constructor.
        return false;
    }

    @Override
    public Rectangle getHitBounds() {
        return UiUtils.getBounds((Actor) this);
    }

    public void setHero(int id) {
        SaveProfile gameData = ServiceLocator.get().getInstance(SaveProfile.class);
        hero = gameData.petData.getPet(id);
        // hero is stored before this check, so getHero returns null after an unknown id, while a
        // missing level leaves a non-null hero with a hidden image.
        if (hero == null) {
            avatar.setAvatarVisible(false);
        } else {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            PetTable2.PetLevel petLevel = hero.getCurrentLevel();
            if (petLevel == null) {
                avatar.setAvatarVisible(false);
            } else {
                // The resource id indexes the resource table; a missing entry gives a null res and
                // fails on res.avatar.
                ResTable.ResInfo res = gameData.res.getRes(petLevel.resId);
                avatar.setAvatarVisible(true);
                avatar.setDrawable(skin.getDrawable(res.avatar));
            }
        }
    }

    public PetTable2.PetInfo getHero() {
        return hero;
    }

    private class AvatarView extends Table {
        Image image;

        public AvatarView() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            Drawable background = skin.newDrawable("bg_road_avatar_bg");
            UiUtils.prepareDrawable(background);
            setBackground(background);
            // Starts with a default red dragon drawable, scaled to fit the 80 by 80 cell so its
            // aspect ratio is kept.
            add(image = new Image(skin.getDrawable("avatar_dragon_red"), Scaling.fit))
                    .center().size(80f);
        }

        public void setAvatarVisible(boolean visible) {
            image.setVisible(visible);
        }

        public void setDrawable(Drawable drawable) {
            image.setDrawable(drawable);
        }
    }
}
