/*
 * Shows the travel-time dialog: two spinning universe icons joined by a line, four wrapped tip
 * labels, a start button, the count of travels left, and an avatar image centred at the top.
 * refreshRemain reads the saved profile to update the count, switches the start button's look by
 * the current land, and has the view rebuild and place its two character skeletons. The left
 * skeleton follows the dress or hero-level resource and the right one follows the current dragon's
 * level resource. Both sit in the left icon in the normal land, and mirrored in the right icon in
 * the foreign land.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.config.table.PetTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTarget;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

public class TravelTimeDialog extends GameDialog {
    DialogManager host;
    Drawable upDrawable;
    Drawable downDrawable;
    HorizontalGroup remainGroup;
    Label remainLabel;
    HitTextButton startButton;
    Image avatar;
    /**
     * Set only through setSelected; refreshRemain makes it true in the normal land.
     */
    boolean selected;
    TravelTimeView travelView;
    ClickListener startListener = new TravelClickListener(this);

    public TravelTimeDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        buildUi5();
    }

    private void buildUi5() {
        Table table = new Table();
        table.defaults().space(5);
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Color semiWhite = Color.valueOf("c2c9cf");

        // The view gets a fixed 800 by 240 cell, and its layout places the icons from that size.
        table.add(travelView = new TravelTimeView()).padBottom(10).size(800, 240);
        table.row();
        // Each of the four tip labels gets scale 0.75, the grey colour and wrapped top-left text.
        // Wrapping relies on the fillX cell, which gives each label the table's full width.
        Label label = new Label(GameHelper.getTextSafe("tip_travel_time_1"), assets.getLabelStyle());
        table.add(label).expandX().fillX();
        table.row();
        label.setFontScale(0.75f);
        label.setColor(semiWhite);
        label.setWrap(true);
        label.setAlignment(Align.topLeft);
        Label label2 = new Label(GameHelper.getTextSafe("tip_travel_time_2"), assets.getLabelStyle());
        table.add(label2).expandX().fillX();
        table.row();
        label2.setFontScale(0.75f);
        label2.setColor(semiWhite);
        label2.setWrap(true);
        label2.setAlignment(Align.topLeft);
        Label label3 = new Label(GameHelper.getTextSafe("tip_travel_time_3"), assets.getLabelStyle());
        table.add(label3).expandX().fillX();
        table.row();
        label3.setFontScale(0.75f);
        label3.setColor(semiWhite);
        label3.setWrap(true);
        label3.setAlignment(Align.topLeft);
        Label label4 = new Label(GameHelper.getTextSafe("tip_travel_time_4"), assets.getLabelStyle());
        table.add(label4).expandX().fillX();
        table.row();
        label4.setFontScale(0.75f);
        label4.setColor(semiWhite);
        label4.setWrap(true);
        label4.setAlignment(Align.topLeft);

        // newDrawable returns separate copies, so each one is prepared on its own. setSelected
        // swaps them in as the button's up image.
        Drawable drawable = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(drawable);
        upDrawable = drawable;
        Drawable drawable1 = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(drawable1);
        downDrawable = drawable1;

        TextButton.TextButtonStyle bs = new TextButton.TextButtonStyle();
        bs.up = upDrawable;
        bs.font = assets.getFont();
        // bottom and expandY push the button to the bottom of any spare height in the table.
        table.add(startButton = new HitTextButton(GameHelper.getTextSafe("text_start_travel_time"), bs)).size(240, 55).center().padTop(15).bottom().expandY();
        startButton.addListener(startListener);
        table.row();

        remainGroup = new HorizontalGroup();
        remainGroup.space(4);
        Label remain1 = new Label(GameHelper.getTextSafe("text_travel_remain"), assets.getLabelStyle());
        remainGroup.addActor(remain1);
        remain1.setColor(Color.YELLOW);
        remain1.setFontScale(0.7f);
        remainGroup.addActor(remainLabel = new Label("1", assets.getLabelStyle()));
        remainLabel.setColor(Color.YELLOW);
        remainLabel.setFontScale(0.7f);
        remainGroup.pack();
        // Placed by hand after pack, since an actor added with addActor is not laid out by the
        // table. The x of 590 minus the label width uses the initial text "1" and is not
        // recomputed by refreshRemain.
        remainGroup.setPosition(590 - remainLabel.getWidth(), 5);
        table.addActor(remainGroup);

        avatar = new Image(skin.getDrawable("timespace_avatar"));
        avatar.pack();
        // The avatar is drawn over the frame but lets touches pass to what lies beneath it.
        avatar.setTouchable(Touchable.disabled);
        addActor(avatar);

        setContent(table, 160, 40, 8, 40);
        clearButtons();
        setMinSize(700, 550);
    }

    /**
     * true shows the level-up image and false the purple one. The button's existing style object
     * is changed in place rather than replaced.
     */
    public void setSelected(boolean b) {
        selected = b;
        startButton.getStyle().up = b ? upDrawable : downDrawable;
    }

    @Override
    protected void buildUi() {
        closeButtonImageName = "ic_close_white";
        super.buildUi();
        // The skin's nine-patch is wrapped in a new NinePatchDrawable, so prepareDrawable works on
        // this copy.
        background = new NinePatchDrawable((NinePatchDrawable) skin.getDrawable("timespace_dialog_bg"));
        UiUtils.prepareDrawable(background);
        setBackground(background);
    }

    /**
     * Reads the travel count and the land here. Through travelView.refresh it also reads the
     * dress, the hero level and the current dragon.
     */
    public void refreshRemain() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        remainLabel.setText(String.valueOf(profile.user.getTravelCount()));
        // The travel goes to the other land: to the foreign land from the normal one and back.
        setSelected(!profile.user.foreignLand);
        travelView.refresh();
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();
        if(closeButton != null) {
            // Fixed offsets from the top-right corner; for example, a 700 by 550 dialog puts the
            // close button at (610, 392).
            closeButton.setPosition(width - 90, height - 158);
        }
        // Centred horizontally with its top on the dialog's top edge. This is done in layout so
        // the avatar follows size changes.
        avatar.setPosition((width - avatar.getWidth()) / 2, height - avatar.getHeight());
    }

    /**
     * Holds the two skeleton actors and moves them between the universe icons. destId and
     * lastTravelId keep the resource ids last built, so refresh rebuilds a skeleton only when its
     * id changes.
     */
    class TravelTimeView extends WidgetGroup {
        int lastTravelId;
        int destId;
        AnimatedActor leftPlanet;
        AnimatedActor rightPlanet;
        SpinnerIcon leftUniverse;
        SpinnerIcon rightUniverse;
        Image lineImage;
        ClickListener universeListener = new HeroSlotClickListener(this);

        public TravelTimeView() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            TextureAtlas atlas = assets.getAtlas("pack/stuff.atlas");
            NinePatch patch = atlas.createPatch("travetime_top_bg");
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            PetTable.PetLevel level = profile.heroData.getByLevel(profile.user.getHeroLevel());

            Image image = new Image(new NinePatchDrawable(patch));
            image.setFillParent(true);
            image.setTouchable(Touchable.disabled);
            addActor(image);

            // A non-zero dressId takes the dress's resource, otherwise the hero level's; refresh
            // repeats this same choice.
            int destId2;
            if(profile.user.dressId != 0) {
                destId2 = profile.dress.getItem(profile.user.dressId).resId;
            } else {
                destId2 = level.resId;
            }
            destId = destId2;
            ResTable.ResInfo resInfo = profile.res.getRes(destId2);
            AnimationStateData animation = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(resInfo.skeleton);
            // Loops "move" at half scale and gets the pose from the wand state.
            leftPlanet = new AnimatedActor(assets.renderer,
                    new Skeleton(animation.getSkeletonData()), new AnimationState(animation));
            leftPlanet.getAnimState().setAnimation(0, "move", true).setTimeScale(1);
            leftPlanet.getSkeleton().getRootBone().setScale(.5f);
            GameHelper.setCharacterPose(leftPlanet.getSkeleton(), profile.user.isCourageWandVisible(), profile.user.hasCourageWandCharge());

            // Starts with the same hero skeleton, no animation and scale 0.3. Once a non-zero id
            // differs from lastTravelId, refresh replaces it with the dragon's skeleton at scale
            // 0.4.
            rightPlanet = new AnimatedActor(assets.renderer,
                    new Skeleton(animation.getSkeletonData()), new AnimationState());
            rightPlanet.getSkeleton().getRootBone().setScale(.3f);

            leftUniverse = new SpinnerIcon(new TextureRegionDrawable(atlas.findRegion("universe1")), false);
            rightUniverse = new SpinnerIcon(new TextureRegionDrawable(atlas.findRegion("universe2")), true);
            lineImage = new Image(skin.newDrawable("drag_line"));
            leftUniverse.setSize(155, 155);
            rightUniverse.setSize(155, 155);
            addActor(lineImage);
            addActor(leftUniverse);
            addActor(rightUniverse);

            // Both planets start in the left icon at 40% and 60% of its 155 width and 90% of its
            // height, which gives (62, 139.5) and (93, 139.5).
            final float WIDTH_2 = leftUniverse.getWidth();
            final float HEIGHT_2 = leftUniverse.getHeight();
            leftPlanet.setPosition(WIDTH_2 * 0.4f, HEIGHT_2 * 0.9f);
            rightPlanet.setPosition(WIDTH_2 * 0.6f, HEIGHT_2 * 0.9f);
            leftUniverse.addActor(leftPlanet);
            leftUniverse.addActor(rightPlanet);

            UiUtils.prepare(leftUniverse);
            UiUtils.prepare(rightUniverse);
            GameHelper.addClickListener(leftUniverse);
            GameHelper.addClickListener(rightUniverse);
            leftUniverse.addListener(universeListener);
            rightUniverse.addListener(universeListener);
        }

        public void refresh() {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            PetTable.PetLevel level = profile.heroData.getByLevel(profile.user.getHeroLevel());

            int destId2;
            if(profile.user.dressId != 0) {
                destId2 = profile.dress.getItem(profile.user.dressId).resId;
            } else {
                destId2 = level.resId;
            }

            // Rebuilds the left skeleton at scale 0.5 with a looping "move" only when the resource
            // id differs from the last one built.
            if(destId2 != destId) {
                destId = destId2;
                ResTable.ResInfo resInfo = profile.res.getRes(destId2);
                AnimationStateData animation = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(resInfo.skeleton);
                leftPlanet.setSkeleton(new Skeleton(animation.getSkeletonData()));
                leftPlanet.getSkeleton().getRootBone().setScale(.5f);
                leftPlanet.setAnimState(new AnimationState(animation));
                leftPlanet.getAnimState().setAnimation(0, "move", true).setTimeScale(1);
            }

            // The current dragon must have a PetInfo, and that PetInfo needs at least one level
            // for the fallback to work.
            PetTable2.PetInfo petInfo = profile.petData.getPet(profile.user.flameModel.currentDragon);
            PetTable2.PetLevel petLevelInfo = petInfo.getCurrentLevel();
            // When the pet has no current level, its first level is used so the resource id is
            // always defined.
            if(petLevelInfo == null) {
                petLevelInfo = petInfo.levels.get(0);
            }

            int destId3 = petLevelInfo.resId;
            // lastTravelId starts at 0, so the first refresh always builds the right skeleton
            // unless the resource id is 0.
            if(destId3 != lastTravelId) {
                ResTable.ResInfo resInfo = profile.res.getRes(destId3);
                lastTravelId = petLevelInfo.resId;

                AnimationStateData animation = ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(resInfo.skeleton);
                rightPlanet.setSkeleton(new Skeleton(animation.getSkeletonData()));
                rightPlanet.getSkeleton().getRootBone().setScale(.4f);
                rightPlanet.setAnimState(new AnimationState(animation));
                rightPlanet.getAnimState().setAnimation(0, "move", true).setTimeScale(1);
            }

            // Both are removed and added back to the icon that matches the land. leftPlanet is
            // added last in both branches, so it is drawn above rightPlanet.
            leftPlanet.remove();
            rightPlanet.remove();
            final float WIDTH_2 = leftUniverse.getWidth();
            final float HEIGHT_2 = leftUniverse.getHeight();
            // The positions are the same in both branches, relative to the chosen icon; only the
            // parent icon and the flipX facing change.
            if(profile.user.foreignLand) {
                leftPlanet.setPosition(WIDTH_2 * 0.4f, HEIGHT_2 * 0.9f);
                rightPlanet.setPosition(WIDTH_2 * 0.6f, HEIGHT_2 * 0.9f);
                leftPlanet.getSkeleton().setFlipX(true);
                rightPlanet.getSkeleton().setFlipX(true);
                rightUniverse.addActor(rightPlanet);
                rightUniverse.addActor(leftPlanet);
            } else {
                leftPlanet.setPosition(WIDTH_2 * 0.4f, HEIGHT_2 * 0.9f);
                rightPlanet.setPosition(WIDTH_2 * 0.6f, HEIGHT_2 * 0.9f);
                leftUniverse.addActor(rightPlanet);
                leftUniverse.addActor(leftPlanet);
                leftPlanet.getSkeleton().setFlipX(false);
                rightPlanet.getSkeleton().setFlipX(false);
            }
        }

        @Override
        public void layout() {
            super.layout();
            float width = getWidth();
            float height = getHeight();
            final float WIDTH_2 = leftUniverse.getWidth();
            // Icons sit 50 px in from each side, vertically centred. In the 800 by 240 cell the
            // left icon is at (50, 42.5) and the right at (595, 42.5). The line is then 545 wide,
            // placed at (127.5, 85).
            leftUniverse.setPosition(50, (height - WIDTH_2) / 2);
            rightUniverse.setPosition(width - WIDTH_2 - 50, leftUniverse.getY());
            lineImage.setSize(rightUniverse.getX() - leftUniverse.getX(), 70);
            lineImage.setPosition((width - lineImage.getWidth()) / 2, (height - lineImage.getHeight()) / 2);
        }
    }

    /**
     * A group whose own child is one image turning a full circle every 2 seconds, in the direction
     * set by reverse. Planets added to the group are siblings of that image, so they do not turn
     * with it.
     */
    class SpinnerIcon extends WidgetGroup implements HitTarget {
        public SpinnerIcon(Drawable drawable, boolean reverse) {
            Image image = new Image(drawable);
            image.pack();
            // The origin is set to the centre after pack, so the image spins in place.
            image.setOrigin(Align.center);
            image.addAction(Actions.forever(Actions.rotateBy(reverse ? -360 : 360, 2)));
            addActor(image);
        }

        /** The size it is given (pack keeps it; the spinning image inside has no layout). */
        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        @Override
        public float getPrefHeight() {
            return getHeight();
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds((Actor) this);
        }

        @Override
        public boolean consume(InputEvent event, int pointer) {
            return false;
        }
    }
}
