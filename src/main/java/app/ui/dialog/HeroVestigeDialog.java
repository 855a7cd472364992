/*
 * Builds a dialog for a hero-vestige battle with a header image, three tip lines and a start
 * button. It also has an avatar overlapping the top edge and a row of animated previews, one per
 * mirrorHero entry in the profile. The start button's listener receives the dialog.
 * checkReadyToStart checks the battle state, currency and the user's start condition, then hides
 * the dialog and calls startBattle. startBattle either enters chapter 103 at once or queues its
 * music and passes the rest to a PlayMusicTask through the event bus. layout and show place the
 * avatar, the close button and the dialog by fixed offsets.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.SaveProfile;
import app.battle.MusicManager;
import app.battle.GameLoop;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.battle2.TriggerTracker;
import app.config.table.ChapterTable;
import app.config.table.ResTable;
import app.config.table.SkeletonRegistry;
import app.config.table.StageTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.layout.GridLayout;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class HeroVestigeDialog extends GameDialog {
    HitTextButton startButton;

    Image avatar;
    GridLayout heroList;
    Label tipLabel1, tipLabel2, tipLabel3;
    /**
     * Both button backgrounds are prepared here; only upDrawable is set on the start button's
     * style.
     */
    Drawable upDrawable, grayDrawable;

    DialogManager host;

    public HeroVestigeDialog(DialogManager host) {
        super(host.getSkin());
        this.host = host;
        buildContent();
    }

    private void buildContent() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table layout = new Table();
        layout.defaults().space(6);
        // The header image is fitted into a 747 by 231 cell, keeping its aspect ratio.
        Image tipImage = new Image(skin.getDrawable("thumb_vestige"), Scaling.fit);
        layout.add(tipImage).size(747, 231);
        layout.row();
        Color dark = Color.valueOf("292f34");
        layout.add(tipLabel1 = new Label(GameHelper.getTextSafe("tip_vestige_hero1"), assets.getLabelStyle())).left();
        tipLabel1.setFontScale(0.8f);
        tipLabel1.setColor(dark);
        layout.row();
        layout.add(tipLabel2 = new Label(GameHelper.getTextSafe("tip_vestige_hero2"), assets.getLabelStyle())).left();
        tipLabel2.setFontScale(0.8f);
        tipLabel2.setColor(dark);
        layout.row();
        layout.add(tipLabel3 = new Label(GameHelper.getTextSafe("tip_vestige_hero3"), assets.getLabelStyle())).left();
        tipLabel3.setFontScale(0.8f);
        tipLabel3.setColor(dark);

        layout.row();
        Drawable up = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(up);
        upDrawable = up;
        Drawable gray = skin.newDrawable("btn_bg_gray");
        UiUtils.prepareDrawable(gray);
        grayDrawable = gray;

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = upDrawable;
        style.font = assets.getFont();

        startButton = new HitTextButton(GameHelper.getTextSafe("text_start_fight"), style);
        startButton.addListener(new BossItemClickListener2(this));
        layout.add(startButton).size(400, 60).padBottom(8).padTop(20);

        // The avatar is a direct child of the dialog, not a table cell, so layout positions it.
        // Disabling touch lets clicks pass through it to whatever lies beneath.
        avatar = new Image(skin.getDrawable("vestige_hero_avatar"));
        avatar.pack();
        avatar.setTouchable(Touchable.disabled);
        addActor(avatar);

        heroList = new GridLayout(1, 10);

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        Array<StageTable.Stage2> mirrorHero = profile.mirrorHero.getEntries();

        for (int pos = 0; pos < mirrorHero.size; pos++) {
            StageTable.Stage2 hero = mirrorHero.get(pos);
            heroList.addActor(new UnitPreview(hero));
        }
        // The hero row is added with addActor rather than add, so the table neither sizes nor
        // places it. Its fixed 750 by 120 bounds at (10, 200) are relative to the content table.
        heroList.setSize(750, 120);
        heroList.setPosition(10, 200);
        layout.addActor(heroList);

        setContent(layout, 155, 10, 0, 10);
        clearButtons();
        setMinSize(780, 400);
    }

    /**
     * Cell of the hero row that shows one hero's skeleton looping its idle animation. It reports a
     * fixed preferred size of 75 by 100 to the row.
     */
    private class UnitPreview extends WidgetGroup {
        StageTable.Stage2 hero;
        AnimatedActor preview;

        public UnitPreview(StageTable.Stage2 hero) {
            this.hero = hero;

            final float w = 75;
            final float h = 65;

            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            ResTable.ResInfo resInfo = profile.res.getRes(hero.resId);
            SkeletonRegistry.SkeletonEntry skeletonEntry = profile.skeletonRes.getEntry(resInfo.skeleton);
            TextureAtlas textureAtlas = assets.getAtlas(skeletonEntry.atlasFile);
            // The skeleton is scaled on load to fit a 75 by 65 box using the resource's recorded
            // width and height. Every preview is therefore sized from table data, not from the
            // skeleton's own bounds.
            final float scale = GameHelper.fitScale(w, h, resInfo.width, resInfo.height);

            SkeletonJson loader = new SkeletonJson(textureAtlas);
            loader.setScale(scale);

            // Skeleton data is parsed from the file on every construction; nothing here caches it
            // between previews.
            SkeletonData skeletonData = loader.readSkeletonData(Gdx.files.internal(skeletonEntry.skeletonFile));

            final AnimationStateData playable = new AnimationStateData(skeletonData);
            // A 0.2 s default mix blends any later change of animation on this state.
            playable.setDefaultMix(0.2f);

            final AnimationState driver = new AnimationState(playable);
            driver.setAnimation(0, "idle", true);

            // Example: a resource 130 high loaded at scale 0.5 is 65 high, so the vertical offset
            // is 32.5. The horizontal offset of 37 is about half the 75 px cell width.
            float heightScaled = resInfo.height * scale;
            preview = new AnimatedActor(assets.renderer, new Skeleton(skeletonData), driver);
            // Flipped on the x axis so the hero faces the opposite way from its authored
            // direction.
            preview.getSkeleton().setFlip(true, false);
            preview.setOffset(37, heightScaled / 2);
            GameHelper.setCharacterPose(preview.getSkeleton(), false, false);
            addActor(preview);
        }

        @Override
        public float getPrefHeight() {
            return 100;
        }

        @Override
        public float getPrefWidth() {
            return 75;
        }

        @Override
        public void layout() {
            super.layout();

            float w = getWidth();
            float h = getHeight();
            // The actor stays at the cell origin; the offset set in the constructor supplies the
            // shift inside it.
            preview.setPosition(0, 0);
        }

    }

    private void startBattle() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        // Chapter 103 is fixed here. Whether the chapter's bgm is already loaded decides which of
        // the two paths below runs.
        ChapterTable.Chapter chapter = profile.chapter.get(103);

        // enter the chapter right away if its music is ready, otherwise load it first
        String bgmName = chapter.bgm;
        if (assets.isLoaded(bgmName, Music.class)) {
            ServiceLocator.get().getInstance(MusicManager.class).playMusic(assets.get(bgmName, Music.class));
            // The message carries the chapter id in arg1 and 1 in arg2. It goes straight to the
            // game loop's handler registry rather than through the event bus.
            MessageEvent message = MessageEvent.obtain(3);
            message.arg1 = chapter.id;
            message.arg2 = 1;

            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
            loop.handlerRegistry.dispatch(message);

            ServiceLocator.get().getInstance(EventBus.class).post(1008, null);

            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

        } else {
            // Loading is only queued here. A task built with this dialog, the assets, the music
            // name and the chapter is posted as event 1001, and this method does nothing more on
            // this path.
            assets.load(bgmName, Music.class);
            PlayMusicTask task = new PlayMusicTask(this, assets, bgmName, chapter);
            ServiceLocator.get().getInstance(EventBus.class).post(1001, task);
        }
        // Runs on both paths, including when the battle start waits for the music to load.
        GameHelper.recordActionTime();
    }

    @Override
    protected void buildUi() {
        super.buildUi();
        // The nine-patch is copied so preparing it does not alter the skin's shared instance.
        // Assigning background keeps the inherited field in step with what setBackground draws.
        NinePatchDrawable bg = new NinePatchDrawable((NinePatchDrawable) skin.getDrawable("vestige_dialog_bg"));
        background = bg;
        UiUtils.prepareDrawable(bg);
        setBackground(bg);
    }

    /**
     * Three checks run in order: an already active battle, then invalid currency, then
     * profile.user.canStart. If any fails, the method returns silently and the dialog stays open.
     */
    protected void checkReadyToStart() {
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        if (battleState.active) {
            return;
        }
        if (!GameHelper.hasValidCurrency()) {
            return;
        }

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (profile.user.canStart()) {
            // The dialog is hidden before startBattle runs. Event 1007 is posted only after
            // startBattle has either started the chapter or queued its music.
            hide();
            startBattle();
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        }
    }

    public void refreshHeroes() {
        TriggerTracker trigger = ServiceLocator.get().getInstance(TriggerTracker.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        // Each child is cast to UnitPreview, so heroList must hold nothing else or this loop
        // throws ClassCastException.
        SnapshotArray<Actor> items = heroList.getChildren();
        for (int i = 0; i < items.size; i++) {
            UnitPreview item = (UnitPreview) items.get(i);
            StageTable.Stage2 hero = item.hero;

            profile.trigger.get(hero.bossId);
        }
    }

    @Override
    public void layout() {
        super.layout();
        final float w = getWidth();
        final float h = getHeight();

        if (closeButton != null) {
            // The close button sits 90 px left of the right edge and 158 px below the top.
            closeButton.setPosition(w - 90, h - 158);
        }

        // Example: a 780 wide dialog and a 200 wide avatar put the avatar at x 290, with its top
        // flush against the dialog's top edge.
        avatar.setPosition((w - avatar.getWidth()) / 2, h - avatar.getHeight());
    }

    @Override
    public Dialog show(Stage stage) {
        super.show(stage);
        // Example: stage height 720 and dialog height 400 give (720 - 400) / 2 = 160, so y becomes
        // 200. Because scene2d y grows upward, this raises the dialog 40 px above centre.
        setY(Math.round((stage.getHeight() - getHeight()) / 2) + 40);
        return this;
    }
}
