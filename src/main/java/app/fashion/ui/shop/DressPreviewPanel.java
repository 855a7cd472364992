/*
 * Shows the player's current outfit as a looping Spine "idle" animation inside a titled frame, and
 * can swap it for a chosen shop item. When user.dressId is non-zero, build and refresh take the
 * resource from the equipped dress; otherwise they use the hero's level entry in heroData.
 * showItem uses the item's own resId instead. Skeletons are cached by skeleton name, so switching
 * back and forth reuses one instance, while each switch builds a fresh AnimationState. build runs
 * from the constructor, so the ServiceLocator services must be registered before the panel is
 * created.
 */
package app.fashion.ui.shop;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle2.SaveData;
import app.config.table.ItemTable2;
import app.config.table.ResTable;
import app.ui.hero.AnimatedActor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.ObjectMap;

public class DressPreviewPanel extends Table {

    /**
     * A single actor serves every preview; showItem and refresh replace its skeleton and animation
     * state instead of creating a new actor, so its layout cell stays put.
     */
    AnimatedActor dressAnimation;
    /**
     * Keyed by skeleton resource name. Entries are never removed, so the cache grows by one for
     * each distinct skeleton previewed.
     */
    ObjectMap<String, Skeleton> iconCache = new ObjectMap<>();
    FashionShopPanel parent;

    public DressPreviewPanel(FashionShopPanel parent) {
        this.parent = parent;
        build();
    }

    /**
     * Returns the cached Skeleton for resName, or builds one from the SkeletonManager's skeleton
     * data on first use. The same instance is returned on later calls, so any pose or skin changes
     * made to it carry over the next time that resource is shown.
     */
    private Skeleton loadIcon(String resName) {
        Skeleton skeleton = iconCache.get(resName);
        if (skeleton == null) {
            AnimationStateData stateData = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(resName);
            skeleton = new Skeleton(stateData.getSkeletonData());
            iconCache.put(resName, skeleton);
        }
        return skeleton;
    }

    private void build() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        setBackground(skin.getDrawable("dress_preview_bg"));

        // head
        Table head = new Table();
        head.defaults().space(6);
        head.add(new Image(skin.getDrawable("pleft")));
        Label title = new Label(GameHelper.getTextSafe("tip_fashion_preview"), assets.getLabelStyle());
        head.add(title);
        title.setFontScale(.8f);
        head.add(new Image(skin.getDrawable("pright")));
        add(head).expandX().center().padTop(20);
        row();

        SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        SaveData user = profile.user;
        ResTable.ResInfo res;
        // A dressId of 0 means no dress is equipped, so the hero's level-based look is used
        // instead.
        if (user.dressId != 0) {
            ItemTable2.ItemInfo item = profile.dress.getItem(user.dressId);
            res = profile.res.getRes(item.resId);
        } else {
            res = profile.res.getRes(profile.heroData.getByLevel(user.getHeroLevel()).resId);
        }
        dressAnimation = new AnimatedActor(assets.renderer, loadIcon(res.skeleton), new AnimationState(skeletonManager.getAnimation(res.skeleton)));
        // Sets a looping animation on track 0; without it the skeleton would sit in its setup
        // pose.
        dressAnimation.getAnimState().setAnimation(0, "idle", true);
        dressAnimation.setOffset(49, 66);
        add(dressAnimation).size(120, 133).center().padTop(35);
        row();
        // This empty expanding row pushes the title and the animation to the top of the panel.
        add().expandY();
        GameHelper.refreshMarker(dressAnimation.getSkeleton());
    }

    /**
     * Previews an item without equipping it. Only the displayed skeleton and animation change and
     * save data is untouched, so a later refresh restores the equipped look.
     */
    public void showItem(ItemTable2.ItemInfo item) {
        ResTable.ResInfo res = ServiceLocator.get().getInstance(SaveProfile.class).res.getRes(item.resId);
        AnimationStateData stateData = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(res.skeleton);
        dressAnimation.setSkeleton(loadIcon(res.skeleton));
        dressAnimation.setAnimState(new AnimationState(stateData));
        dressAnimation.getAnimState().setAnimation(0, "idle", true);
        GameHelper.refreshMarker(dressAnimation.getSkeleton());
    }

    public void reset() {

    }

    /**
     * Re-reads the equipped dress from the save profile and reapplies it, using the same dressId
     * rule as build. FashionShopPanel calls this when the selection is cleared or set to null.
     */
    public void refresh() {
        SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        SaveData user = profile.user;
        ResTable.ResInfo res;
        if (user.dressId != 0) {
            ItemTable2.ItemInfo item = profile.dress.getItem(user.dressId);
            res = profile.res.getRes(item.resId);
        } else {
            res = profile.res.getRes(profile.heroData.getByLevel(user.getHeroLevel()).resId);
        }
        dressAnimation.setSkeleton(loadIcon(res.skeleton));
        dressAnimation.setAnimState(new AnimationState(skeletonManager.getAnimation(res.skeleton)));
        dressAnimation.getAnimState().setAnimation(0, "idle", true);
        GameHelper.refreshMarker(dressAnimation.getSkeleton());
    }
}
