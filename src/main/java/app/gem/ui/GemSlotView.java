/*
 * Shows one avatar together with the gem attached to it: a large avatar image above the gem's
 * name, with a small framed gem icon laid over the avatar's bottom-left corner. The view is filled
 * in one of three ways: setSlot for a pet, showEquipped for the hero, or showInventory for the
 * swordsman's artifact. Each reads the current avatar resource and the matching gem from the save
 * profile, and each sets the two from- flags so at most one is true. As a HitTarget it reports
 * bounds from UiUtils.getBounds and never consumes the event.
 */
package app.gem.ui;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle2.GemBag;
import app.battle.skill2.GameHelper;
import app.config.table.ArtifactTable;
import app.config.table.GemTable;
import app.config.table.PetTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.director.ServiceLocator;
import app.ui2.HitTarget;
import app.util.UiUtils;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class GemSlotView extends Table implements HitTarget {
    /**
     * The pet last passed to setSlot. Only showInventory clears it, so after showEquipped getSlot
     * still returns the previous pet.
     */
    PetTable2.PetInfo slot;
    boolean fromInventory;
    boolean fromEquipped;
    Image gemIcon;
    /**
     * Added with addActor rather than to a cell, so layout() places it over the avatar.
     */
    Container<Image> gemContainer;
    Image avatarIcon;
    Label gemName;

    public GemSlotView() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        fromEquipped = false;
        fromInventory = false;
        gemIcon = new Image(skin.getDrawable("ic_gem_ruby"), Scaling.fit);
        gemContainer = new Container<Image>(gemIcon);
        gemContainer.center();
        gemContainer.setSize(30, 30);
        gemContainer.setBackground(skin.newDrawable("gem_equipped"));
        avatarIcon = new Image(skin.getDrawable("avatar_red_big"), Scaling.fit);

        add(avatarIcon).size(63).pad(4);
        row();
        add(gemName = new Label("", assets.getLabelStyle())).center().pad(3);
        gemName.setFontScale(0.6f);

        addActor(gemContainer);

        UiUtils.prepare(this);
    }

    public void setSlot(PetTable2.PetInfo slot) {
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);

        fromEquipped = false;
        fromInventory = false;

        this.slot = slot;
        PetTable2.PetLevel level = slot.getCurrentLevel();

        // Pets with no current level use their first level's resource for the avatar; levels must
        // not be empty.
        if (level == null) {
            level = slot.levels.get(0);
        }

        int rid = level.resId;
        ResTable.ResInfo resInfo = data.res.getRes(rid);
        avatarIcon.setDrawable(skin.getDrawable(resInfo.avatar));

        // With no gem on this pet, the icon and name hide, but the container and its frame
        // background stay visible.
        GemBag.Gem gem = data.user.gemModel.getPetGem(slot.id);

        if (gem == null) {
            gemIcon.setVisible(false);
            gemName.setVisible(false);
        } else {
            GemTable.Gem gemInfo = data.gemName.getById(gem.nameId);
            gemIcon.setVisible(true);
            gemIcon.setDrawable(skin.getDrawable(gemInfo.icon));
            gemName.setVisible(true);
            gemName.setText(GameHelper.getTextSafe(gemInfo.name));
        }
    }

    public void setAvatar(Drawable drawable) {
        avatarIcon.setDrawable(drawable);
    }

    @Override
    public boolean consume(InputEvent event, int i) {
        // Always reports the event as not consumed.
        return false;
    }

    @Override
    public Rectangle getHitBounds() {
        return UiUtils.getBounds((Actor) this);
    }

    /**
     * Switches the view to the hero, taking the avatar from the hero's current level resource and
     * the gem from getHeroGem.
     */
    public void showEquipped() {
        fromEquipped = true;
        fromInventory = false;
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);

        PetTable.PetLevel hero = data.heroData.getByLevel(data.user.getHeroLevel());
        int rid = hero.resId;
        ResTable.ResInfo resInfo = data.res.getRes(rid);
        avatarIcon.setDrawable(skin.getDrawable(resInfo.avatar));

        GemBag.Gem gem = data.user.gemModel.getHeroGem();

        if (gem == null) {
            gemIcon.setVisible(false);
            gemName.setVisible(false);
        } else {
            GemTable.Gem gemInfo = data.gemName.getById(gem.nameId);
            gemIcon.setVisible(true);
            gemIcon.setDrawable(skin.getDrawable(gemInfo.icon));
            gemName.setVisible(true);
            gemName.setText(GameHelper.getTextSafe(gemInfo.name));
        }
    }

    /**
     * Switches the view to the swordsman, taking the avatar from the artifact at the swordsman's
     * current level and the gem from getSwordmanGem. It also clears slot.
     */
    public void showInventory() {
        slot = null;
        fromEquipped = false;
        fromInventory = true;
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        SaveProfile data = ServiceLocator.get().getInstance(SaveProfile.class);

        ArtifactTable.ArtifactInfo artifact = data.getSwordman().getArtifact(data.user.swordsmanModel.getLevel());
        int rid = artifact.rid;
        ResTable.ResInfo resInfo = data.res.getRes(rid);
        avatarIcon.setDrawable(skin.getDrawable(resInfo.avatar));

        GemBag.Gem gem = data.user.gemModel.getSwordmanGem();

        if (gem == null) {
            gemIcon.setVisible(false);
            gemName.setVisible(false);
        } else {
            GemTable.Gem gemInfo = data.gemName.getById(gem.nameId);
            gemIcon.setVisible(true);
            gemIcon.setDrawable(skin.getDrawable(gemInfo.icon));
            gemName.setVisible(true);
            gemName.setText(GameHelper.getTextSafe(gemInfo.name));
        }
    }

    public PetTable2.PetInfo getSlot() {
        return slot;
    }

    @Override
    public void layout() {
        // Runs after super.layout so the avatar's cell position is final. The gem frame is then
        // set at the avatar's origin, 4 pixels lower.
        super.layout();
        float x = avatarIcon.getX();
        float y = avatarIcon.getY();
        gemContainer.setPosition(x, y - 4);
    }
}
