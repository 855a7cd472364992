/*
 * Builds the vestige challenge dialog: a banner, three intro lines, a start button, an avatar with
 * a looping fire effect, and a row of hero widgets taken from the store table. The start button
 * shows a half-day cooldown, which act recomputes about once a second through refreshCooldown from
 * the game loop clock and the day and hour saved on the profile. checkDailyChallenge applies the
 * same half-day rule. While still locked it leads to a diamond-spending confirmation; otherwise it
 * records the new day and hour, hides the dialog and starts chapter 100 through startStage.
 */
package app.ui.dialog;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.Flags;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle2.BattleState;
import app.battle2.SaveData;
import app.ui.dialog.PetConfig.PetEntry;
import app.config.table.ChapterTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.config.table.SkeletonRegistry;
import app.config.table.StoreTable;
import app.config.table.WaveTable2;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.event.MessageEvent;
import app.layout.GridLayout;
import app.loader.LevelLoader;
import app.ui.AnimatedDrawable;
import app.ui.AnimatedImage;
import app.ui.ShadedImage;
import app.ui.hero.AnimatedActor;
import app.ui2.HitTextButton;
import app.util.UiUtils;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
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
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.util.Calendar;
import java.util.Locale;

public class VestigeDialog extends GameDialog {

    DialogManager parentScreen;

    /**
     * Swapped into the start button's up state by refreshCooldown; the button style is created per
     * dialog, so the swap affects only this button.
     */
    Drawable enabledBackground;
    Drawable disabledBackground;

    Label introLabel1;
    Label introLabel2;
    Label introLabel3;
    HitTextButton startButton;

    Image avatarImage;
    GridLayout heroList;
    AnimatedImage effectActor;

    public VestigeDialog(DialogManager screen) {
        super(screen.getSkin());
        this.parentScreen = screen;

        initUi();
    }

    private void initUi() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Table layout = new Table();
        layout.defaults().space(6);

        Image thumbnail_image = new Image(skin.getDrawable("thumb_vestige"), Scaling.fit);
        layout.add(thumbnail_image).size(747, 231);
        layout.row();

        Color intro_color = Color.valueOf("292f34");
        introLabel1 = new Label(GameHelper.getTextSafe("tip_vestige_intro1"), assets.getLabelStyle());
        introLabel1.setFontScale(0.7f);
        introLabel1.setColor(intro_color);
        layout.add(introLabel1).left();
        layout.row();
        introLabel2 = new Label(GameHelper.getTextSafe("tip_vestige_intro2"), assets.getLabelStyle());
        introLabel2.setFontScale(0.7f);
        introLabel2.setColor(intro_color);
        layout.add(introLabel2).left();
        layout.row();
        introLabel3 = new Label(GameHelper.getTextSafe("tip_vestige_intro3"), assets.getLabelStyle());
        introLabel3.setFontScale(0.7f);
        introLabel3.setColor(intro_color);
        layout.add(introLabel3).left();
        layout.row();

        Drawable drawable1 = skin.newDrawable("btn_lv_up");
        UiUtils.prepareDrawable(drawable1);
        enabledBackground = drawable1;
        Drawable drawable2 = skin.newDrawable("btn_bg_gray");
        UiUtils.prepareDrawable(drawable2);
        disabledBackground = drawable2;

        TextButton.TextButtonStyle s = new TextButton.TextButtonStyle();
        s.up = enabledBackground;
        s.font = assets.getFont();
        startButton = new HitTextButton(GameHelper.getTextSafe("text_start_fight"), s);
        startButton.addListener(new RequestClickListener(this));
        layout.add(startButton).size(400, 60).padBottom(8).padTop(20);

        // The avatar and fire effect are added to the dialog itself rather than the content table,
        // so layout() positions them by hand. The avatar ignores touches so it does not block what
        // lies beneath.
        avatarImage = new Image(skin.getDrawable("vestige_avatar"));
        avatarImage.pack();
        avatarImage.setTouchable(Touchable.disabled);
        addActor(avatarImage);

        // The dragon_eye_fire regions play at 0.1 seconds per frame and loop.
        Animation animation = new Animation<>(0.1f, assets.getAtlas("pack/ui.atlas").findRegions("dragon_eye_fire"));
        animation.setPlayMode(Animation.PlayMode.LOOP);
        effectActor = new AnimatedImage(new AnimatedDrawable(animation));
        effectActor.pack();
        addActor(effectActor);

        heroList = new GridLayout(1, 11);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        int len = profile.store.getItems().size;
        for (int i = 0; i < len; ++i) {
            StoreTable.StoreItem item = profile.store.getItems().get(i);
            // Only category-3 store items become hero widgets, and hero ids 12 and 13 are left
            // out.
            if (item.category != 3) {
                continue;
            }
            int hero_id = item.parami1;
            if (hero_id == 12 || hero_id == 13) {
                continue;
            }
            VestigeHeroWidget widget = new VestigeHeroWidget(hero_id);
            heroList.addActor(widget);
        }
        // The grid is placed at a fixed position and size inside the content table instead of
        // being given a cell.
        heroList.setSize(750, 100);
        heroList.setPosition(10, 200);
        layout.addActor(heroList);

        setContent(layout, 155, 10, 0, 10);
        clearButtons();
        setMinSize(780, 400);
    }

    /**
     * Sets the white close icon before the base build so the base uses it. It then replaces the
     * background with a copy of the skin's nine-patch, so preparing the copy leaves the skin's own
     * drawable unchanged.
     */
    @Override
    protected void buildUi() {
        closeButtonImageName = "ic_close_white";
        super.buildUi();
        background = new NinePatchDrawable((NinePatchDrawable) skin.getDrawable("vestige_dialog_bg"));
        UiUtils.prepareDrawable(background);
        setBackground(background);
    }

    /**
     * Seconds since the last cooldown refresh, accumulated by act.
     */
    float elapsed;

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        // The timer is reset to zero rather than reduced by one second, so the overshoot is
        // dropped; at 60 frames per second about 61 frames pass between refreshes.
        if (elapsed > 1.0f) {
            elapsed = 0.0f;
            refreshCooldown();
        }
    }

    /**
     * Every child of heroList is cast to VestigeHeroWidget, so nothing else may be added to the
     * grid. When the profile owns a hero's badge, true is passed to setGrayed, which turns that
     * avatar's shader off.
     */
    public void refreshHeroes() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        Array<Actor> children = heroList.getChildren();
        for (int i = 0; i < children.size; ++i) {
            VestigeHeroWidget widget = (VestigeHeroWidget) children.get(i);
            widget.setGrayed(profile.user.containsBadge(widget.heroId));
        }
        refreshCooldown();
    }

    public void refreshCooldown() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        long sys_time = ServiceLocator.get().getInstance(GameLoop.class).getElapsedMillis();
        // A zero clock counts as no known time: the button gets the disabled look and a tip, and
        // no cooldown is computed.
        if (sys_time == 0) {
            startButton.getStyle().up = disabledBackground;
            startButton.setText(GameHelper.getTextSafe("tip_cannot_get_vestige_time"));
            return;
        }

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(sys_time);
        int day = SaveData.vestigeDay(cal);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // Locked while still in the same half-day as the last challenge.
        if (day == profile.user.vestigeDate && ((profile.user.vestigeHour >= 12) || hour < 12)) {
            // Locked means the same vestige day and either the last run was at or after noon or it
            // is still morning. Example: after a run at 9, 14:00 on the same day unlocks the
            // afternoon slot, while 10:30:15 stays locked.
            startButton.getStyle().up = disabledBackground;
            int cd_hour;
            // The countdown runs to the end of the current half-day. At 10:30:15 after a morning
            // run it is 12-10-1 = 1 hour, 60-30-1 = 29 minutes and 60-15-1 = 44 seconds, shown as
            // 01:29:44. After an afternoon run, 18:00:00 shows 05:59:59.
            if (profile.user.vestigeHour < 12) {
                cd_hour = 12 - hour - 1;
            } else {
                cd_hour = 24 - hour - 1;
            }
            int cd_minute = 60 - minute - 1;
            int cd_second = 60 - second - 1;
            String formated_time = String.format("%02d:%02d:%02d", cd_hour, cd_minute, cd_second);
            startButton.setText(GameHelper.getText("tip_vestige_challenge_cd", formated_time));
        } else {
            // Unlocked covers a new vestige day and also a morning run followed by an afternoon
            // check.
            startButton.getStyle().up = enabledBackground;
            startButton.setText(GameHelper.getTextSafe("text_start_fight"));
        }
    }

    @Override
    public void layout() {
        super.layout();

        float dw = getWidth();
        float dh = getHeight();
        if (closeButton != null) {
            // The close button is placed 90 units left of the right edge and 158 units below the
            // top.
            closeButton.setPosition(dw - 90, dh - 158f);
        }

        // The avatar is centred horizontally with its top flush against the dialog's top. The fire
        // effect is also centred, with its bottom 60 units above the avatar's bottom.
        avatarImage.setPosition((dw - avatarImage.getWidth()) / 2, dh - avatarImage.getHeight());
        float effect_y = avatarImage.getY() + 60;
        effectActor.setPosition((dw - effectActor.getWidth()) / 2, effect_y);
    }

    @Override
    public Dialog show(final Stage stage) {
        super.show(stage);
        // Re-centres the dialog vertically after the base show, then lifts it by 40; with a stage
        // height of 720 and a dialog height of 400, y becomes 160 + 40 = 200.
        setY(Math.round((stage.getHeight() - getHeight()) / 2) + 40);
        return this;
    }

    final void startStage() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        // Always starts chapter 100 of the profile's chapter table.
        ChapterTable.Chapter chapter = ServiceLocator.get().getInstance(SaveProfile.class).chapter.get(100);
        String bgm = chapter.bgm;
        Flags.addFlags(1024);
        // If the music is already loaded, the wave table loads synchronously because finishLoading
        // blocks, the music starts, and a type-3 message with arg1 100 and arg2 1 goes through the
        // game loop's handler registry. Otherwise both assets are only queued, and event 1001
        // carries a ChapterLoadListener holding this dialog, the assets and the music path.
        if (assets.isLoaded(bgm, Music.class)) {
            LevelLoader.LevelParameters params = new LevelLoader.LevelParameters();
            params.levelId = chapter.id;
            // For a chapter id of 100 the path is data/chapter_wave100.json; the same id also
            // reaches the loader through the parameters.
            String wav_path = String.format("data/chapter_wave%d.json", params.levelId);
            assets.load(wav_path, WaveTable2.class, params);
            assets.finishLoading();
            ServiceLocator.get().getInstance(MusicManager.class).playMusic(assets.get(bgm, Music.class));

            MessageEvent msg = MessageEvent.obtain(3);
            msg.arg1 = 100;
            msg.arg2 = 1;
            ServiceLocator.get().getInstance(GameLoop.class).handlerRegistry.dispatch(msg);

            ServiceLocator.get().getInstance(EventBus.class).post(1008, null);
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        } else {
            assets.load(bgm, Music.class);
            LevelLoader.LevelParameters params = new LevelLoader.LevelParameters();
            params.levelId = chapter.id;
            String wav_path = String.format("data/chapter_wave%d.json", params.levelId);
            assets.load(wav_path, WaveTable2.class, params);

            EventBus bus = ServiceLocator.get().getInstance(EventBus.class);
            bus.post(1001, new ChapterLoadListener(this, assets, bgm));
        }

        // Runs in both branches.
        GameHelper.recordActionTime();
    }

    /**
     * Returns without doing anything while a battle is active or when hasValidCurrency reports
     * false.
     */
    protected void checkDailyChallenge(long sys_time) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        if (battleState.active) {
            return;
        }
        if (!GameHelper.hasValidCurrency()) {
            return;
        }

        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(sys_time);
        int challenge_day = SaveData.vestigeDay(cal);
        int challenge_hour = cal.get(Calendar.HOUR_OF_DAY);
        // Same lock rule as refreshCooldown. When locked, the parent screen is asked to show its
        // spend-diamond dialog with the message, 100 and a ConfirmRunnable holding this dialog and
        // the profile.
        if (challenge_day == profile.user.vestigeDate && ((profile.user.vestigeHour >= 12) || challenge_hour < 12)) {
            String message = GameHelper.getTextSafe("tip_challenge_vestige_immediately");
            parentScreen.showSpendDiamondDialog(message, 100, new ConfirmRunnable(this, profile));
        } else {
            // The day and hour are saved before the stage starts, so the next refreshCooldown
            // already shows the lock.
            profile.user.vestigeDate = challenge_day;
            profile.user.vestigeHour = challenge_hour;
            hide();
            startStage();
            ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        }
    }

    /**
     * One hero slot, 75 wide and 100 high: a 30 by 30 badge icon at the top centre over a looping
     * idle Spine animation. The animation is built from the resources of entry 50 in the pet's
     * levels, and its atlas must already be loaded in Assets.
     */
    private class VestigeHeroWidget extends WidgetGroup {
        int heroId;
        ShadedImage avatar;
        AnimatedActor animation;

        public VestigeHeroWidget(int heroId) {
            this.heroId = heroId;

            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            Assets assets = ServiceLocator.get().getInstance(Assets.class);

            PetEntry badgeData = profile.badgeData.getPetByPetId(heroId);

            avatar = new ShadedImage(skin.getDrawable(badgeData.icon), Scaling.fit);
            avatar.setSize(30, 30);

            PetTable2.PetInfo petInfo = profile.petData.getPet(heroId);
            ResTable.ResInfo resInfo = profile.res.getRes(petInfo.levels.get(50).resId);
            SkeletonRegistry.SkeletonEntry skeletonEntry = profile.skeletonRes.getEntry(resInfo.skeleton);
            TextureAtlas atlas = assets.getAtlas(skeletonEntry.atlasFile);

            float WIDTH = 75;
            float HEIGHT = 65;
            // The skeleton is read at the scale that fitScale returns for the resource size
            // against a 75 by 65 box. actor_height is the scaled height, so a factor of 0.5 with a
            // resource height of 130 gives an offset y of 65 / 2 = 32.5.
            float factor = GameHelper.fitScale(WIDTH, HEIGHT, resInfo.width, resInfo.height);
            SkeletonJson skeletonLoader = new SkeletonJson(atlas);
            skeletonLoader.setScale(factor);
            SkeletonData skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal(skeletonEntry.skeletonFile));
            AnimationStateData stateData = new AnimationStateData(skeletonData);
            // Any two animations blend for 0.2 seconds, and track 0 loops idle from the start.
            stateData.setDefaultMix(0.2f);
            AnimationState driver = new AnimationState(stateData);
            driver.setAnimation(0, "idle", true);
            float actor_height = factor * resInfo.height;
            animation = new AnimatedActor(assets.renderer, new Skeleton(skeletonData), driver);
            // The skeleton is mirrored horizontally only.
            animation.getSkeleton().setFlip(true, false);
            animation.setOffset(37, actor_height / 2);
            GameHelper.setExclusiveVisible(animation.getSkeleton(), true);

            // The animation is added first, so the badge icon draws over it.
            addActor(animation);
            addActor(avatar);
        }

        /**
         * true disables the avatar's shader and false enables it.
         */
        public void setGrayed(boolean gray) {
            avatar.setShaderEnabled(!gray);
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

            float dw = getWidth();
            float dh = getHeight();
            // At the preferred 75 by 100 size, the 30-unit avatar lands at x 22.5, y 70, while the
            // animation stays at the widget's origin.
            avatar.setPosition((dw - avatar.getWidth()) / 2, dh - avatar.getHeight());
            animation.setPosition(0, 0);
        }
    }
}
