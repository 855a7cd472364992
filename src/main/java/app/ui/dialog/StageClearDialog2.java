/*
 * Builds and refreshes the dialog shown after a battle. The constructor lays out a fixed tree
 * once: a stats panel with the stage title, five stars, elapsed time and four reward counters, a
 * panel for the pets in the fight, and a return button. updateView then reads the shared
 * BattleState and SaveProfile, rewrites every label, swaps pet actors through a pool and two
 * resource-keyed caches, and replays the stars. Until updateView runs, the labels keep empty or
 * placeholder text.
 */
package app.ui.dialog;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.ui.hero.AnimatedActor;
import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Scaling;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.ui.AnimatedDrawable;
import app.ui.ScalingTextButton;
import app.util.UiUtils;
import app.ui2.HitTextButton;

public class StageClearDialog2 extends GameDialog {

    /**
     * Both caches are keyed by ResInfo id, so pets sharing a resource reuse one AnimationState
     * and one Skeleton; entries are never removed.
     */
    IntMap<AnimationState> animationMap = new IntMap<>();
    IntMap<Skeleton> skeletonMap = new IntMap<>();

    /**
     * These labels get only empty or placeholder text here; updateView sets their real values.
     */
    private Label stageLabel;
    private Label timeLabel;
    private Label coinLabel;
    private Label diamondLabel;
    private Label dragonLabel;
    private Label gemLabel;
    /**
     * Emptied and refilled with one pooled actor per fighting pet on each updateView.
     */
    private Table dragonTable;

    /**
     * Holds the five StarWidget children added in initLayout; updateView casts every child back to
     * StarWidget.
     */
    private GridLayout starGroup;

    public ScalingTextButton returnButton;

    /**
     * Supplies the AnimatedActor for each pet; updateView frees every actor still in dragonTable
     * back here before clearing it, so actors are reused across calls.
     */
    Pool<AnimatedActor> dragonPool = new ActorPool2(this);

    ClickListener returnListener = new CloseDialogListener(this);

    app.battle.DialogManager game;

    /**
     * The widget tree is built once here; later refreshes change only text, actors and star state.
     */
    public StageClearDialog2(app.battle.DialogManager game) {
        super(game.getSkin());
        this.game = game;
        initLayout();
    }

    private void initLayout() {
        Table result = new Table();
        final Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        // infoGroup is just another name for result, the root later passed to setContent.
        Table infoGroup = result;

        Table statsGroup = new Table();
        statsGroup.defaults().space(10f);
        // newDrawable gives this panel its own copy of the skin drawable, so whatever
        // prepareDrawable changes stays off the shared one; the middle panel makes a second copy
        // the same way.
        Drawable topBg = skin.newDrawable("jiesuanbg");
        UiUtils.prepareDrawable(topBg);
        statsGroup.setBackground(topBg);

        HorizontalGroup row0 = new HorizontalGroup();
        row0.space(10f);

        Drawable left = skin.getDrawable("pleft");
        row0.addActor(new Image(left));
        row0.addActor(stageLabel = new Label("", assets.getLabelStyle()));
        Drawable right = skin.getDrawable("pright");
        row0.addActor(new Image(right));
        statsGroup.add(row0).expandX().center().padTop(10f);
        statsGroup.row();

        starGroup = new GridLayout(1, 5);
        starGroup.setSpacing(20, 0);
        for (int i = 0; i < 5; ++i) {
            starGroup.addActor(new StarWidget());
        }

        statsGroup.add(starGroup).expand().center();
        statsGroup.row();

        HorizontalGroup row2 = new HorizontalGroup();
        row2.space(50);
        row2.addActor(new Label(GameHelper.getTextSafe("text_time"), assets.getLabelStyle()));
        row2.addActor(timeLabel = new Label("", assets.getLabelStyle()));
        statsGroup.add(row2).expandX().center();

        statsGroup.row();

        Table footer2 = new Table();
        // Frames of the gem icon, played further down at 0.1 s per frame.
        Array<TextureAtlas.AtlasRegion> gems = assets.getAtlas("pack/ui.atlas").findRegions("gem_spirit1");

        footer2.add(new Image(skin.getDrawable("coin"), Scaling.fit)).padRight(20f).size(24f).center();
        // The texts "100" and "10" are placeholders that updateView overwrites.
        footer2.add(coinLabel = new Label("100", assets.getLabelStyle())).width(120f);
        coinLabel.setFontScale(0.8f);
        footer2.add(new Image(skin.getDrawable("longzu"), Scaling.fit)).padRight(20f).size(24f).center();
        footer2.add(dragonLabel = new Label("", assets.getLabelStyle())).width(70f);
        dragonLabel.setFontScale(0.8f);
        footer2.add(new Image(skin.getDrawable("diamond"), Scaling.fit)).padLeft(10f).padRight(20f).size(24f).center();
        footer2.add(diamondLabel = new Label("10", assets.getLabelStyle())).width(70f).padRight(20f);
        diamondLabel.setFontScale(0.8f);
        Animation animation = new Animation<>(0.1f, gems);
        Image animImage = new Image(new AnimatedDrawable(animation), Scaling.fit);
        footer2.add(animImage).padRight(20f).size(30f).center();
        footer2.add(gemLabel = new Label("", assets.getLabelStyle())).width(80f);
        gemLabel.setFontScale(0.8f);

        statsGroup.add(footer2).expandX().fillX().height(42f);

        infoGroup.add(statsGroup).expandX().fillX().height(220f);
        infoGroup.row();

        Table dragonGuidePanel = new Table();

        Drawable middleBg = skin.newDrawable("jiesuanbg");
        UiUtils.prepareDrawable(middleBg);
        dragonGuidePanel.setBackground(middleBg);

        HorizontalGroup dragonTitleGroup = new HorizontalGroup();
        dragonTitleGroup.space(10f);
        Drawable drawable_left = skin.getDrawable("pleft");
        dragonTitleGroup.addActor(new Image(drawable_left));
        dragonTitleGroup.addActor(new Label(GameHelper.getTextSafe("text_dragons_infight"), assets.getLabelStyle()));
        Drawable drawable_right = skin.getDrawable("pright");
        dragonTitleGroup.addActor(new Image(drawable_right));
        dragonGuidePanel.add(dragonTitleGroup).expandX().center().padTop(10f);

        dragonGuidePanel.row();

        dragonTable = new Table();
        // Every pet cell expands across the width and fills the height, so one to three pets
        // spread evenly.
        dragonTable.defaults().expandX().center().expandY().fillY();
        dragonGuidePanel.add(dragonTable).expand().fill().pad(0, 30, 0, 30);
        dragonGuidePanel.row();

        infoGroup.add(dragonGuidePanel).expandX().fillX().height(240f).padTop(10);

        infoGroup.row();

        Drawable bg = skin.newDrawable("btn_bg_green");
        UiUtils.prepareDrawable(bg);
        BitmapFont n30 = assets.getFont();
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(bg, null, null, n30);
        returnButton = new HitTextButton(GameHelper.getTextSafe("text_return_home"), textButtonStyle);
        returnButton.addListener(returnListener);
        infoGroup.add(returnButton).expandX().height(70f).padTop(20f).padBottom(10f).center().width(170f);

        // With no close button, no key handling and no default buttons, returnButton is the only
        // control this class leaves; updateView replaces the title set here.
        setCloseButtonVisible(false);
        setKeyListenerEnabled(false);
        clearButtons();
        setMinSize(800, 620);
        setContent(infoGroup, 80, 40, 0, 40);
        setMessage(GameHelper.getTextSafe("title_stage_clear"));
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Reads BattleState and SaveProfile on every call and rebuilds the whole view, so calling it
     * again replaces the previous content.
     */
    public void updateView() {
        final BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);

        // minute first holds whole elapsed seconds and second holds whole minutes capped at 99;
        // after the modulo, minute holds the leftover seconds, giving minutes:seconds. Example:
        // 125.7 s gives 125, then 2 and 5, shown as "02:05"; 7200 s gives 99 and 0, shown as
        // "99:00".
        int minute = (int) (battleState.timeSinceStart);
        int second = Math.min(99, minute / 60);
        minute %= 60;
        timeLabel.setText(String.format("%02d:%02d", second, minute));
        coinLabel.setText(GameHelper.formatCurrency(battleState.coinReward));
        diamondLabel.setText(GameHelper.formatCurrency(battleState.diamondReward));
        dragonLabel.setText(GameHelper.formatCurrency(battleState.dragonReward));
        gemLabel.setText(GameHelper.formatCurrency(battleState.gemReward));
        // stageIndex counts from 1 and must be at least 1: missions[stageIndex - 1] picks the key,
        // so stage 2 of wave id 3 shows "3-2. " followed by the text of missions[1].
        stageLabel.setText(String.format("%d-%d. ", battleState.currentWave.id, battleState.stageIndex) + GameHelper.getTextSafe(battleState.currentWave.missions[battleState.stageIndex - 1]));
        // spawned picks the title: true shows the stage-clear title, false the mission-fail text.
        setMessage(GameHelper.getTextSafe(battleState.spawned ? "title_stage_clear" : "text_mission_fail"));

        // Earlier actors go back to the pool before the table is cleared; clearing first would
        // lose them and the pool would keep making new ones. The cast holds because only pool
        // actors are added to dragonTable.
        Array<Cell> cells = dragonTable.getCells();
        for (int i = 0, length = cells.size; i < length; ++i) {
            Cell cell = cells.get(i);
            AnimatedActor actor = (AnimatedActor) cell.getActor();
            dragonPool.free(actor);
        }
        dragonTable.clear();

        // pets that took part in the fight; 0 marks an empty slot
        int[] exists = new int[]{battleState.primaryTarget, battleState.secondaryTarget, battleState.tertiaryTarget};
        final SaveProfile settings = ServiceLocator.get().getInstance(SaveProfile.class);
        final SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);

        for (int i = 0; i < exists.length; i++) {
            int pet = exists[i];
            // Empty slots and pets with no current level add nothing, so the table ends up with
            // zero to three actors.
            if (pet == 0) continue;
            PetTable2.PetLevel petLevel = settings.petData.getPet(pet).getCurrentLevel();
            if (petLevel == null) continue;

            AnimatedActor actor = dragonPool.obtain();
            ResTable.ResInfo resInfo = settings.res.getRes(petLevel.resId);
            // A new AnimationState loops "move" on track 0 and is cached by resource id, so pets
            // sharing a resource share one state and move in step.
            AnimationState animationDriver = animationMap.get(resInfo.id);
            if (animationDriver == null) {
                animationDriver = new AnimationState(skeletonManager.getAnimation(resInfo.skeleton));
                animationDriver.setAnimation(0, "move", true);
                animationMap.put(resInfo.id, animationDriver);
            }

            Skeleton skeleton = skeletonMap.get(resInfo.id);
            if (skeleton == null) {
                // Built from the cached state's skeleton data, so state and skeleton always match
                // for a resource id.
                skeleton = new Skeleton(animationDriver.getData().getSkeletonData());
                skeletonMap.put(resInfo.id, skeleton);
            }

            // Passes true only for levels above 120; the skeleton is shared, so this is set again
            // on every refresh.
            GameHelper.setExclusiveVisible(skeleton, petLevel.level > 120);

            actor.setAnimState(animationDriver);
            actor.setSkeleton(skeleton);
            // Half the resource height plus 20, so a height of 100 gives an offset of 70.
            actor.setOffset(0, resInfo.height / 2f + 20f);
            // A pet for which findTargetByLine returns null is drawn grey.
            actor.setGrayscale(GameHelper.findTargetByLine(pet) == null);

            dragonTable.add(actor);
        }

        // All stars are hidden first, then the first freeSlots stars replay 0.25 s apart: with 3,
        // stars 0, 1 and 2 start after 0, 0.25 and 0.5 s; 5 or more lights all five, and 0 or less
        // lights none.
        Array<Actor> children = starGroup.getChildren();
        for (int i = 0, length = children.size; i < length; ++i) {
            StarWidget starWidget = (StarWidget) children.get(i);
            starWidget.hideFullStar();

            if (i < battleState.freeSlots) {
                starWidget.playStarAnimation(0.25f * i);
            }
        }
    }

    /**
     * An empty star with a full star stacked over it; only the full star is hidden or animated, so
     * the empty one shows whenever the full star is hidden.
     */
    private static class StarWidget extends Stack {
        Image emptyStar;
        Image fullStar;

        public StarWidget() {
            final Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            addActor(emptyStar = new Image(skin.getDrawable("star_empty")));
            addActor(fullStar = new Image(skin.getDrawable("star_full")));
        }

        /**
         * clearActions stops any run in progress, so a repeated updateView restarts the animation
         * instead of stacking sequences. The star shrinks to nothing at once, waits delay seconds,
         * then grows back over 0.4 s with a swing-out overshoot.
         */
        public void playStarAnimation(float delay) {
            fullStar.clearActions();
            fullStar.setVisible(true);

            SequenceAction sequenceAction = Actions.sequence(Actions.scaleTo(0f, 0f), Actions.delay(delay), Actions.scaleTo(1f, 1f, 0.4f, Interpolation.swingOut));

            fullStar.addAction(sequenceAction);
        }

        public void hideFullStar() {
            fullStar.setVisible(false);
        }

        /**
         * Centres the full star's origin so its scale grows from the middle; fullStar is still
         * null if the size changes before the constructor assigns it.
         */
        @Override
        protected void sizeChanged() {
            super.sizeChanged();
            if (fullStar != null) {
                fullStar.setOrigin(getWidth() / 2, getHeight() / 2);
            }
        }
    }
}
