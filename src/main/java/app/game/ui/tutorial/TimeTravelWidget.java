/*
 * Plays a full-screen travel sequence: a black tappable backdrop, a pulsing band, 18 looping
 * streaks and up to three skeleton actors crossing the screen in one of two directions. buildScene
 * creates everything once. begin starts a trip, queuing the three audio files on first use or
 * playing music at once, then calls animateTravel to re-skin and move the actors for the current
 * profile. act polls the audio load and afterwards plays a tick sound about every four seconds.
 * finishTravel writes the outcome to the save profile, posts refresh events and fades the widget
 * out before running ResetTask.
 */
package app.game.ui.tutorial;

import app.ui2.HitMarker;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.battle.ActorFactory2;
import app.battle.Assets;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.ui.dialog.MainDialog;
import app.battle.skill2.GameHelper;
import app.config.table.ArtifactTable;
import app.config.table.PetTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.ui.hero.AnimatedActor;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.kusoman.game.core.ScreenConfig;

public class TimeTravelWidget extends WidgetGroup implements HitMarker {
    /**
     * These stay null until act sees the queued audio load finish after the first begin call.
     */
    Music music;
    Sound tickSound;
    Sound successSound;
    /**
     * Attached only to the black backdrop, so taps anywhere the backdrop is uncovered reach it.
     */
    ClickListener clickListener = new TapListener(this);
    ActorFactory2 game;
    /**
     * True from the first begin call until the AssetManager reports the queue loaded. While set,
     * act polls instead of ticking.
     */
    boolean loading;
    Array<Image> streaks = new Array<>();
    AnimatedActor carA, carB, carC;
    /**
     * Resource ids of the skeletons now loaded in carA, carB and carC. animateTravel rebuilds a
     * skeleton only when the wanted id differs, so repeated trips with unchanged gear reuse them.
     * lastIdC starts at 0, so the first pet with a nonzero resId always loads.
     */
    private int lastIdA;
    private int lastIdB;
    private int lastIdC;
    /**
     * Seconds since the last tick. startMusic sets it to 4 so a tick plays on the next frame.
     */
    private float tickTimer;

    /**
     * started makes repeated begin calls return early; nothing in this class sets it back to
     * false. reverse holds the current trip's direction for finishTravel.
     */
    boolean started;
    boolean reverse;

    public TimeTravelWidget(ActorFactory2 game) {
        this.game = game;
        buildScene();
        setFillParent(true);
    }

    private void buildScene() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        Image bg = new Image(skin.getDrawable("color_black"));
        bg.setFillParent(true);
        bg.addListener(clickListener);
        addActor(bg);

        Image line = new Image(skin.getDrawable("drag_line"));
        // The band is 200 pixels wider than the screen and shifted left by 100, so its ends stay
        // off-screen. It is untouchable, so taps fall through to the backdrop.
        line.setSize(ScreenConfig.width + 200, 400);
        line.setOrigin(Align.center);
        line.setPosition(-100, (ScreenConfig.height - line.getHeight()) / 2);
        line.setTouchable(Touchable.disabled);
        // Pulses the band's height to 1.4 times over half a second and back over one second,
        // repeating forever.
        line.addAction(
                Actions.forever(
                        Actions.sequence(
                                Actions.scaleTo(1, 1.4f, 0.5f),
                                Actions.scaleTo(1, 1, 1)
                        )
                )
        );
        addActor(line);

        TextureAtlas atlas = assets.getAtlas("pack/time_travel.atlas");
        TextureRegionDrawable drawableA = new TextureRegionDrawable(atlas.findRegion("aa"));
        TextureRegionDrawable drawableB = new TextureRegionDrawable(atlas.findRegion("bb"));
        TextureRegionDrawable drawableC = new TextureRegionDrawable(atlas.findRegion("cc"));
        TextureRegionDrawable drawableD = new TextureRegionDrawable(atlas.findRegion("dd"));
        TextureRegionDrawable drawableE = new TextureRegionDrawable(atlas.findRegion("ee"));

        Array<Drawable> drawables = new Array<>();
        drawables.add(drawableA);
        drawables.add(drawableB);
        drawables.add(drawableC);
        drawables.add(drawableD);
        drawables.add(drawableE);


        // The eighteen streaks are made once, each with a random one of the five atlas drawables,
        // width 256 to 500, height 7 to 20 and alpha 0.3 to 0.7. animateTravel only moves them.
        for (int i = 0; i < 18; i++) {
            Image streak = new Image(drawables.random(), Scaling.stretch);
            streak.setSize(MathUtils.random(256, 500), MathUtils.random(7, 20));
            streak.getColor().a = MathUtils.random(0.3f, 0.7f);
            streaks.add(streak);
            addActor(streak);
        }
        // carC starts with no skeleton or state. It gets one in animateTravel only when a pet is
        // set, which is why the flip there checks for null.
        carC = new AnimatedActor(assets.renderer, null, null);
        addActor(carC);

        PetTable.PetLevel herolevel = profile.heroData.getByLevel(profile.user.getHeroLevel());
        ResTable.ResInfo ria = profile.res.getRes(herolevel.resId);
        SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
        lastIdA = ria.id;
        AnimationStateData heroAnim = skeletonManager.getAnimation(ria.skeleton);
        carA = new AnimatedActor(assets.renderer, new Skeleton(heroAnim.getSkeletonData()), new AnimationState(heroAnim));
        // The move animation loops at double speed. The offset is half the resource's width and
        // height.
        carA.getAnimState().setAnimation(0, "move", true).setTimeScale(2.0f);
        carA.setOffset(ria.width / 2f, ria.height / 2f);
        GameHelper.refreshMarker(carA.getSkeleton());

        // The weapon actor follows the same pattern, keyed by the artifact for the swordsman
        // level.
        ArtifactTable.ArtifactInfo item = profile.getSwordman().getArtifact(profile.user.swordsmanModel.getLevel());
        ResTable.ResInfo rib = profile.res.getRes(item.rid);
        lastIdB = rib.id;
        AnimationStateData weaponAnim = skeletonManager.getAnimation(rib.skeleton);
        carB = new AnimatedActor(assets.renderer, new Skeleton(weaponAnim.getSkeletonData()), new AnimationState(weaponAnim));
        carB.setOffset(rib.width / 2f, rib.height / 2f);
        carB.getAnimState().setAnimation(0, "move", true).setTimeScale(2.0f);
        GameHelper.refreshWeaponSkin(carB.getSkeleton());

        // carA and carB are added last, so they draw above the streaks and carC.
        addActor(carA);
        addActor(carB);
    }

    /**
     * Stores the trip direction as foreignLand, adds two fixed points, updates the farming state,
     * posts refresh events and starts the fade-out.
     */
    final void finishTravel() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        profile.user.foreignLand = reverse;
        profile.user.addUfPoint(16);
        profile.user.addUfPoint(8);

        // A foreignBoxTime of exactly -100 is replaced by 43200; any other value is kept.
        if (profile.user.foreignBoxTime == -100.0f) {
            profile.user.foreignBoxTime = 43200.0f;
        }
        // Only a reverse trip removes farming entries: the current dragon's when fid is nonzero,
        // then entry 13. It also resets the flame model.
        if (reverse) {
            int fid = profile.user.flameModel.currentDragon;
            if (fid != 0) {
                profile.user.removeFarming(fid);
            }
            profile.user.removeFarming(13);
            profile.user.flameModel.reset();
        }
        ServiceLocator.get().getInstance(EventBus.class).post(1068, null);
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        MainDialog dialog = game.getHost().getMainScreen().mainDialog;
        // The main dialog may be absent, so the tab refresh is skipped when it is null.
        if (dialog != null) {
            dialog.refreshCurrentTab();
        }
        // Dropping a running fade-in first lets the 1.2-second fade-out finish before ResetTask
        // runs.
        clearActions();
        addAction(Actions.sequence(
                Actions.fadeOut(1.2f, Interpolation.pow3In),
                Actions.run(new ResetTask(this))
        ));
    }

    public void begin(boolean reverse) {
        if (started) return;
        started = true;
        this.reverse = reverse;
        // Assets is used as an AssetManager here, so load only queues the files; act drives the
        // actual loading through update. The animation below starts either way, so the visuals do
        // not wait for audio.
        if (music == null) {
            loading = true;
            AssetManager assets = ServiceLocator.get().getInstance(Assets.class);
            assets.load("sounds/travel_time_loop.mp3", Music.class);
            assets.load("sounds/travel_time_tick.mp3", Sound.class);
            assets.load("sounds/travel_time_success.mp3", Sound.class);
        } else {
            startMusic();
        }

        animateTravel(reverse);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (loading) {
            AssetManager assets = ServiceLocator.get().getInstance(Assets.class);
            // update advances the queue each frame. Once it returns true, the three assets are
            // fetched, the loop music is set to repeat and playback starts.
            if (assets.update()) {
                loading = false;
                music = assets.get("sounds/travel_time_loop.mp3", Music.class);
                music.setLooping(true);
                tickSound = assets.get("sounds/travel_time_tick.mp3", Sound.class);
                successSound = assets.get("sounds/travel_time_success.mp3", Sound.class);
                startMusic();
            }
        } else {
            // The tick fires when more than four seconds have built up. After startMusic sets 4, a
            // 0.016 s frame gives 4.016, so it plays at once and the timer restarts from 0. The
            // tick follows the sound setting and SFX volume, not the music setting.
            tickTimer += delta;
            if (tickTimer > 4) {
                tickTimer = 0;
                MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
                if (musicManager.isSoundEnabled()) {
                    tickSound.play(musicManager.getSfxVolume());
                }
            }
        }
    }

    private void startMusic() {
        MusicManager musicManager = ServiceLocator.get().getInstance(MusicManager.class);
        // With music disabled the loop never starts, but the tick timer is still primed.
        if (musicManager.isMusicEnabled()) {
            music.setVolume(musicManager.getMusicVolume());
            music.play();
        }
        tickTimer = 4;
    }

    /**
     * Parks the actors far below the screen and reloads any skeleton whose hero dress, weapon or
     * pet resource changed. It then restarts the streak loops, schedules the crossing and fades
     * the widget in from transparent.
     */
    public void animateTravel(boolean reverse) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        carA.setPosition(-1000, -10000);
        carB.setPosition(-2000, -10000);
        carC.setPosition(-2000, -10000);
        // The actors' path height; on a 720-pixel-high screen, integer division gives (720 - 133)
        // / 2 = 293.
        int line = (ScreenConfig.height - 133) / 2;

        PetTable.PetLevel herolevel = profile.heroData.getByLevel(profile.user.getHeroLevel());
        ArtifactTable.ArtifactInfo item = profile.getSwordman().getArtifact(profile.user.swordsmanModel.getLevel());

        int herodress;

        // A nonzero dressId overrides the hero level's resource with the dress item's resource.
        if (profile.user.dressId != 0) {
            herodress = profile.dress.getItem(profile.user.dressId).resId;
        } else {
            herodress = herolevel.resId;
        }

        // A new Skeleton and AnimationState replace the old ones only on an id change, and the
        // marker refresh is repeated for the new skeleton.
        if (lastIdA != herodress) {
            lastIdA = herodress;
            ResTable.ResInfo ria = profile.res.getRes(herodress);
            SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
            AnimationStateData heroAnim = skeletonManager.getAnimation(ria.skeleton);
            carA.setSkeleton(new Skeleton(heroAnim.getSkeletonData()));
            carA.setAnimState(new AnimationState(heroAnim));
            carA.getAnimState().setAnimation(0, "move", true).setTimeScale(2.0f);
            GameHelper.refreshMarker(carA.getSkeleton());
        }

        if (lastIdB != item.rid) {
            lastIdB = item.rid;
            ResTable.ResInfo rib = profile.res.getRes(item.rid);
            SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
            AnimationStateData weaponAnim = skeletonManager.getAnimation(rib.skeleton);
            carB.setSkeleton(new Skeleton(weaponAnim.getSkeletonData()));
            carB.setAnimState(new AnimationState(weaponAnim));
            carB.getAnimState().setAnimation(0, "move", true).setTimeScale(2.0f);
            GameHelper.refreshWeaponSkin(carB.getSkeleton());
        }

        int fid = profile.user.flameModel.currentDragon;
        if (fid != 0) {
            PetTable2.PetInfo petInfo = profile.petData.getPet(fid);
            PetTable2.PetLevel level = petInfo.getCurrentLevel();
            // A pet with no current level uses its first level's resource.
            if (level == null) {
                level = petInfo.levels.get(0);
            }
            int carid = level.resId;
            if (lastIdC != carid) {
                lastIdC = carid;
                ResTable.ResInfo rib = profile.res.getRes(carid);
                SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
                AnimationStateData petAnim = skeletonManager.getAnimation(rib.skeleton);
                carC.setSkeleton(new Skeleton(petAnim.getSkeletonData()));
                carC.setAnimState(new AnimationState(petAnim));
                carC.getAnimState().setAnimation(0, "move", true).setTimeScale(2.0f);
                // Unlike the hero and weapon, the pet's vertical offset adds 15 to half its
                // height.
                carC.setOffset(rib.width / 2f, 15 + rib.height / 2f);
            }
        }

        // decorative streaks, mostly pushed out of the central band
        Rectangle playLine = new Rectangle();
        // Only the band's y range matters: the test below uses x = 100, which is inside for any
        // screen at least 100 pixels wide.
        playLine.setSize(ScreenConfig.width, 200);
        playLine.setCenter(ScreenConfig.width / 2, ScreenConfig.height / 2);
        for (int i = 0; i < streaks.size; i++) {
            Image car = streaks.get(i);
            float x0, x1;
            float y0;
            // Forward streaks start up to 1300 pixels right of the screen and run left to 300–1600
            // pixels beyond their own width. Reverse streaks mirror this, ending 300–1000 pixels
            // past the right edge plus their width.
            if (!reverse) {
                x0 = ScreenConfig.width + MathUtils.random(1300);
                y0 = MathUtils.random(100, ScreenConfig.height - 100);
                x1 = -car.getWidth() - MathUtils.random(300, 1600);

            } else {
                x0 = -car.getWidth() - MathUtils.random(300, 1600);
                y0 = MathUtils.random(100, ScreenConfig.height - 100);
                x1 = ScreenConfig.width + car.getWidth() + MathUtils.random(300, 1000);
            }

            // A start height inside the band moves 100 pixels away from the centre with 60%
            // chance. On a 720-high screen the band spans 260 to 460, so y0 = 300 becomes 200 and
            // y0 = 400 becomes 500.
            if (playLine.contains(100, y0)) {
                if (MathUtils.randomBoolean(0.6f)) {
                    y0 += playLine.height / 2 * (y0 < ScreenConfig.height / 2 ? -1 : 1);
                }
            }

            // Each loop jumps back to the start and slides across. The 1-to-2-second duration is
            // drawn once here, so a streak keeps one speed until the next call.
            RepeatAction action = Actions.forever(
                    Actions.sequence(
                            Actions.moveTo(x0, y0),
                            Actions.moveTo(x1, y0, MathUtils.random(1f, 2f))
                    )
            );

            car.setPosition(x0, y0);
            // Clearing first stops the previous trip's loop, so a streak never runs two loops at
            // once.
            car.clearActions();
            car.addAction(action);
        }

        // Skeletons are flipped for the forward trip, which runs right to left, so they face the
        // way they travel.
        carA.getSkeleton().setFlipX(!reverse);
        carB.getSkeleton().setFlipX(!reverse);
        if (carC.getSkeleton() != null) {
            carC.getSkeleton().setFlipX(!reverse);
        }

        float x0, y0, x1, y1, x2, y2;
        // Forward trips enter from the right and leave at -300; reverse trips enter at -300 and
        // leave past the right edge. Every y is the path line.
        if (!reverse) {
            x0 = ScreenConfig.width + 350;
            y0 = line;

            x1 = -300;
            y1 = line;

            x2 = -300;
            y2 = line;
        } else {
            x0 = -300;
            y0 = line;

            x1 = ScreenConfig.width + 200;
            y1 = line;

            x2 = ScreenConfig.width + 200;
            y2 = line;
        }

        carA.clearActions();
        // carA jumps to its start, waits 3 seconds and crosses in 3 seconds, easing out.
        // SoundPlayTask runs about 6 seconds after this call.
        carA.addAction(Actions.sequence(
                Actions.moveTo(x0, y0),
                Actions.delay(3),
                Actions.moveTo(x1, y1, 3, Interpolation.pow2Out),
                Actions.run(new SoundPlayTask(this))
        ));

        carB.clearActions();
        // The weapon starts 50 pixels further out than carA on forward trips and 50 nearer on
        // reverse ones. It arrives after 2.5 seconds of delay and 2.5 seconds of linear movement.
        carB.addAction(Actions.sequence(
                Actions.moveTo(reverse ? -250 : ScreenConfig.width + 400, y1),
                Actions.delay(2.5f),
                Actions.moveTo(x2, y2, 2.5f, Interpolation.linear)
        ));

        carC.clearActions();
        // The pet starts 100 pixels further out than carA going forward and 150 further in
        // reverse. Its reverse end is 50 short of the others.
        carC.addAction(Actions.sequence(
                Actions.moveTo(reverse ? -450 : ScreenConfig.width + 450, y1),
                Actions.delay(3),
                Actions.moveTo(reverse ? ScreenConfig.width + 150 : -300, y1, 3, Interpolation.pow2Out)
        ));

        // This cancels a fade-out still pending from finishTravel before alpha is set to 0 and the
        // 0.6-second fade-in starts.
        clearActions();
        getColor().a = 0;
        addAction(Actions.fadeIn(0.6f, Interpolation.pow3InInverse));
    }

    public boolean isStarted() {
        return started;
    }

    public void stopMusic() {
        // Does nothing until the music has been loaded.
        if (music != null) {
            music.stop();
        }
    }
}
