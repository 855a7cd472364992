/*
 * A scene2d card for one chapter, showing the title, thumbnail, a grid of mission items with star
 * ratings, a star-reward cost button, a farm button, an egg marker and a Spine pet that walks back
 * and forth. The constructor looks up the chapter in mode 1 and builds the widgets once.
 * setChapter(mode) swaps the chapter data, background and type icon, and refresh() then copies
 * profile state into the existing widgets: egg state, stars, the lock, the pet skeleton and
 * farming progress. act() moves the pet, draw() lays the lock mask on top while locked, and
 * playRewardEffect grants items, plays effects and posts bus events.
 */
package app.ui.hero;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import app.battle.Assets;
import app.battle.AnimationCache;
import app.battle.ActorFactory2;
import app.battle.GameLoop;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle2.GemBag;
import app.battle2.PetDpsRecord;
import app.battle2.StarProgress;
import app.battle.skill2.GameHelper;
import app.config.table.ChapterTable;
import app.config.table.ForgeTable;
import app.config.table.GemTable;
import app.config.table.PetLevelTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.sprite.AnimationSet;
import app.ui2.HitImage;
import app.ui2.HitTarget;
import app.layout.GridLayout;
import app.shader.Shaders;
import app.util.UiUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import app.director.EventBus;
import app.director.ServiceLocator;

public class ChapterView extends Table {
    public static Color colorGreen = Color.valueOf("4fd57b");
    public static Color colorRed = Color.valueOf("d66862");
    public static Color colorGray = Color.valueOf("625c5c");
    Image heroIcon;
    Image typeIcon;
    Image eggIcon;
    GridLayout grid;
    Label nameLabel;
    AnimatedActor spineActor;
    Sprite lockSprite;
    NinePatch maskPatch;
    boolean locked;
    /**
     * scrollX is the pet's offset from the hero icon's left edge; scrollDirection is 1 when moving
     * right and -1 when moving left.
     */
    float scrollX, scrollSpeed = 80f;
    int scrollDirection = 1;
    /**
     * One listener instance is shared by every mission item, and another by both buttons and the
     * egg icon; each receives this card.
     */
    ClickListener itemListener = new SlotClickListener2(this);
    ClickListener buttonListener = new PanelClickListener(this);

    Image backgroundImage;
    FarmButton farmButton;
    CostButton costButton;
    int chapterId, mode;
    /**
     * Shared by every ChapterView and keyed by skeleton name, so cards showing the same pet reuse
     * one Skeleton. Because the instance is shared, flipping or visibility set through one card is
     * also seen by the others.
     */
    static ObjectMap<String, Skeleton> skeletonCache = new ObjectMap<>();

    ChapterTable.Chapter chapterData;

    public ChapterView(int chapterId) {
        this.chapterId = chapterId;
        mode = 1;
        // buildUi reads chapterData, so the lookup has to happen before it.
        chapterData = ServiceLocator.get().getInstance(SaveProfile.class).chapter.findByTypeAndIndex(mode, chapterId);
        buildUi();
    }

    // Grants the reward of the given type and plays its effect, sound and events.
    final void playRewardEffect(int type, int mode, int id) {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        PetLevelTable.PetLevelInfo info = saveProfile.colorDragon.getLevelInfo(saveProfile.user.colorDragonLevel.getValue());

        Animation<TextureRegion> terminateEffect;
        ActorFactory2 factory;
        // Types 1 and 3 assign both factory and terminateEffect and fall through to the common
        // tail; type 2 does its own work and returns early; any other type returns without
        // granting anything.
        if (type == 1) {
            saveProfile.user.addItem(info.eggDiamond, 7);
            AnimationSet.AnimationData res_id = saveProfile.spriteRes.findByName("diamond_light");
            terminateEffect = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(res_id);
            factory = ServiceLocator.get().getInstance(GameLoop.class).screen.getHud();
            // Overwriting id makes the effect at the end show the egg-diamond item rather than the
            // passed id.
            id = info.eggDiamond;
        } else if (type == 3) {
            // Type 3 adds to the passed id and plays the pink light variant.
            saveProfile.user.addItem(id, 5);
            AnimationSet.AnimationData res_id = saveProfile.spriteRes.findByName("diamondp_light");
            terminateEffect = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(res_id);
            factory = ServiceLocator.get().getInstance(GameLoop.class).screen.getHud();
        } else {
            if (type == 2) {
                GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);

                // This branches on the mode parameter, which shadows the field, not on the card's
                // current mode.
                if (mode == 4) {
                    saveProfile.user.addItem(id, 7);
                    AnimationSet.AnimationData res_id = saveProfile.spriteRes.findByName("diamond_light");
                    Animation<TextureRegion> diamond_light = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(res_id);
                    gameLoop.getScreen().getHud().showEffect(diamond_light, id);
                } else if (mode == 2) {
                    saveProfile.user.addItem(info.eggDiamond, 7);
                    saveProfile.user.addItem(5002, 5);
                    AnimationSet.AnimationData res_id = saveProfile.spriteRes.findByName("diamond_light");
                    Animation<TextureRegion> diamond_light = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(res_id);
                    gameLoop.getScreen().getHud().showEffect(diamond_light, info.eggDiamond);

                    Animation<TextureRegion> yellowAnimation = ServiceLocator.get().getInstance(AnimationCache.class).getAnimation("fragment_park");
                    gameLoop.getScreen().getHud().showEffect(yellowAnimation, 5);
                }else if (mode == 3) {
                    saveProfile.user.addItem(info.eggDiamond, 7);
                    saveProfile.user.addItem(5003, 5);
                    AnimationSet.AnimationData res_id = saveProfile.spriteRes.findByName("diamond_light");
                    Animation<TextureRegion> diamond_light = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(res_id);
                    gameLoop.getScreen().getHud().showEffect(diamond_light, info.eggDiamond);

                    Animation<TextureRegion> yellowAnimation = ServiceLocator.get().getInstance(AnimationCache.class).getAnimation("fragment_silver");
                    gameLoop.getScreen().getHud().showEffect(yellowAnimation, 5);
                }else if (mode == 1) {
                    saveProfile.user.addItem(info.eggDiamond, 7);
                    AnimationSet.AnimationData res_id = saveProfile.spriteRes.findByName("diamond_light");
                    Animation<TextureRegion> diamond_light = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(res_id);
                    gameLoop.getScreen().getHud().showEffect(diamond_light, info.eggDiamond);
                    GemTable.Gem gem = saveProfile.gemName.getById(id);
                    if (gem != null) {
                        String name;
                        int attrId = 0;
                        // Extra-attribute roll: with probability extraGemAttrProb, the gem's name
                        // is combined with a random forge attribute's name and attrId is set to
                        // that attribute's id; otherwise attrId stays 0.
                        if (MathUtils.randomBoolean(saveProfile.gameConfig.extraGemAttrProb)) {
                            ForgeTable.ForgeInfo randomAttr = saveProfile.gemAttribute.getCurrent();
                            name = GameHelper.getText("tip_gem_extra_attr_name", GameHelper.getTextSafe((gem).name), GameHelper.getTextSafe(randomAttr.name));
                            attrId = randomAttr.id;
                        } else {
                            name = GameHelper.getTextSafe((gem).name);
                        }

                        GemBag.Gem gemInBag = saveProfile.user.gemModel.createGem(gem.id, attrId);
                        // The new gem is placed in the forge only when the forge is empty;
                        // otherwise it stays as a plain bag entry.
                        if (saveProfile.user.gemModel.isForgeEmpty()) {
                            saveProfile.user.gemModel.forgeGem(gemInBag);
                        }

                        GameHelper.showTip(GameHelper.getText("tip_get_something", name));
                        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_collect_gem.mp3");
                    }
                }

                // Type 2 always reaches this sound and these three posts, even for a mode outside
                // 1–4 where nothing was granted.
                ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
                ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
                ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                ServiceLocator.get().getInstance(EventBus.class).post(1030, null);
            }
            return;
        }
        // Only types 1 and 3 get here; they share one effect call, sound and event sequence.
        factory.showEffect(terminateEffect, id);
        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
        ServiceLocator.get().getInstance(EventBus.class).post(1030, null);
    }

    private void buildUi() {
        Assets assetManager = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assetManager.getSkin();
        Drawable scene_bg = skin.getDrawable("chapter_scene_bg");
        UiUtils.prepareDrawable(scene_bg);
        setBackground(scene_bg);

        // A solid tint panel, sized and positioned by hand, is added as a free child so the table
        // layout ignores it; its colour comes from the chapter.
        backgroundImage = new Image(assetManager.getPixelTexture());
        backgroundImage.setSize(512, 436);
        backgroundImage.setPosition(4, 77);
        backgroundImage.setColor(chapterData.chapterBgColor);
        addActor(backgroundImage);


        add(nameLabel = new Label(chapterData.id + "." + GameHelper.getTextSafe(chapterData.name), assetManager.getLabelStyle())).height(70f).center().colspan(2);
        nameLabel.setAlignment(Align.center);
        row();
        add(heroIcon = new Image(skin.getDrawable(chapterData.thumb))).padBottom(0).colspan(2).padTop(8);
        row();


        // The grid is 2 by 2, and one LevelItem is created for each mission in the chapter being
        // built. Later refreshes reuse these items and never add or remove any.
        grid = new GridLayout(2, 2, true);
        grid.setSpacing(10, 10);
        for (int i = 0; i < chapterData.missions.length; i++) {
            LevelItem item = new LevelItem(GameHelper.getTextSafe(chapterData.missions[i]), i + 1);
            item.addListener(itemListener);
            grid.addActor(item);
        }
        add(grid).expandY().fillX().expandX().colspan(2).pad(0, 10, 0, 10);
        row();

        add(costButton = new CostButton()).expandX().height(65).padBottom(5).width(240).padLeft(5);
        add(farmButton = new FarmButton()).expandX().height(65).padBottom(5).width(240).padRight(5);
        costButton.addListener(buttonListener);
        farmButton.addListener(buttonListener);
        // The coin text is set here and again in refresh, because refresh may run against a
        // different chapter after setChapter.
        costButton.setCoinText(GameHelper.formatCurrency(chapterData.allStarRewards));

        lockSprite = new Sprite(skin.getSprite("icon_lock"));
        lockSprite.setSize(52, 68);
        maskPatch = skin.getPatch("skill_info_mask");
        // The mask's alpha is set once here; draw() then paints it over the whole card whenever it
        // is locked.
        maskPatch.getColor().a = 0.7f;

        // The spine actor starts with no skeleton or animation state; refresh supplies both once a
        // pet exists, and only then adds it to the card.
        spineActor = new AnimatedActor(new SkeletonRenderer(), null, null);

        typeIcon = new Image(skin.getDrawable("ic_type_dungeon1"), Scaling.fit);
        typeIcon.setSize(30,30);
        typeIcon.setPosition(40, 530);
        addActor(typeIcon);

        eggIcon = new HitImage(skin.getDrawable("small_egg_color"));
        eggIcon.addListener(buttonListener);
        eggIcon.setPosition(230, 265);
        // The egg stays hidden until refresh finds a non-zero egg state for the chapter.
        eggIcon.setVisible(false);
        eggIcon.setOrigin(32, 10);
        addActor(eggIcon);

    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The pet moves scrollSpeed units per second, using scrollX relative to the hero icon. For
        // example, at speed 80 and a delta of 0.016 it advances 1.28 per frame.
        if (spineActor.isVisible()) {
            float left = heroIcon.getX();
            scrollX += scrollSpeed * delta * scrollDirection;
            spineActor.setPosition(scrollX + left,
                    heroIcon.getY());

            float actorWidth = 0;
            Skeleton skeleton = spineActor.getSkeleton();
            if (skeleton != null) {
                // With no skeleton the width counts as 0, so the right limit becomes 490.
                actorWidth = skeleton.getData().getWidth();
            }

            // Right bound = 540 − 50 − skeleton width. For example, a width of 100 gives 390: once
            // x passes 390 the actor is clamped there, the direction flips to −1, and scrollX is
            // reset so the next frame continues from the clamp.
            final float right = 540 - 50 - actorWidth;
            if (spineActor.getX() > right) {
                scrollDirection = -1;
                spineActor.setX(right);
                scrollX = right - left;
            } else if (spineActor.getX() < left) {
                scrollDirection = 1;
                spineActor.setX(left);
                // At the left edge the offset returns to 0 and movement turns right again.
                scrollX = left - left;
            }
            if (skeleton != null) {
                // The skeleton faces left while moving left. Because the skeleton is cached and
                // shared, every card using it sees this flip.
                skeleton.setFlipX(scrollDirection == -1);
            }
        }
    }

    public void setChapter(int mode ) {
        // chapterData is replaced before the mode is checked, so an unknown mode still changes the
        // data while leaving the background and icon as they were.
        chapterData = ServiceLocator.get().getInstance(SaveProfile.class).chapter.findByTypeAndIndex(mode, chapterId);
        this.mode = mode;
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        Drawable drawable = null;
        // Modes 1 and 101 share a look, as do 2 and 102, and 6 and 103. Labels, stars and buttons
        // are only updated by the next refresh().
        switch (mode) {
            case 101:
                drawable = skin.getDrawable("chapter_scene_bg");
                typeIcon.setDrawable(skin.getDrawable("ic_type_dungeon1"));
                break;
            case 102:
                typeIcon.setDrawable(skin.getDrawable("ic_type_dungeon2_light"));
                drawable = skin.getDrawable("chapter_elder_bg");
                break;
            case 103:
            case 6:
                typeIcon.setDrawable(skin.getDrawable("ic_type_dungeon3"));
                drawable = skin.getDrawable("chapter_challenge_bg");
                break;
            case 1:
                typeIcon.setDrawable(skin.getDrawable("ic_type_dungeon1"));
                drawable = skin.getDrawable("chapter_scene_bg");
                break;
            case 2:
                typeIcon.setDrawable(skin.getDrawable("ic_type_dungeon2_light"));
                drawable = skin.getDrawable("chapter_elder_bg");
                break;
            default:
                return;
        }
        UiUtils.prepareDrawable(drawable);
        setBackground(drawable);
    }

    public ChapterTable.Chapter getChapterData() {
        return chapterData;
    }

    public void refresh() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();

        // A mode and index with no chapter hides the card, leaving the rest of its widgets
        // untouched.
        if (chapterData == null) {
            setVisible(false);
            return;
        }

        // Egg state per chapter id: 0 hides the icon, 2 uses the coloured egg, 3 the pink diamond
        // egg, and any other non-zero value the plain diamond egg.
        int r = saveProfile.user.chapterEgg.get(chapterData.id, 0);
        if(r != 0) {
            eggIcon.setVisible(true);
            if(r == 2) {
                eggIcon.setDrawable(skin.getDrawable("small_egg_color"));
            } else if(r == 3) {
                eggIcon.setDrawable(skin.getDrawable("small_egg_diamond_pink"));
            } else {
                eggIcon.setDrawable(skin.getDrawable("small_egg_diamond"));
            }
        } else {
            eggIcon.setVisible(false);
        }



        setVisible(true);
        heroIcon.setDrawable(skin.getDrawable(chapterData.thumb));

        costButton.setCoinText(GameHelper.formatCurrency(chapterData.allStarRewards));
        backgroundImage.setColor(chapterData.chapterBgColor);
        nameLabel.setText(GameHelper.getTextSafe(chapterData.name));
        costButton.coinIcon.setDrawable(skin.getDrawable(chapterData.isForeign() ? "scoin" : "coin"));

        // A null result means the chapter has no recorded progress; it is treated below as locked.
        StarProgress starProgress = saveProfile.user.getResult(chapterData.id);
        PetTable2.PetInfo pet = saveProfile.user.getPetInfo(chapterData.id);

        Array<Actor> children = grid.getChildren();
        for (int i = 0, size = children.size; i < size; i++) {
            LevelItem item = (LevelItem) children.get(i);
            // Each grid item indexes chapterData.missions, so the current chapter must have at
            // least as many missions as items built in buildUi.
            item.setLabelText((i + 1) + ". " + GameHelper.getTextSafe(chapterData.missions[i]));
            int level = item.getLevel();
            // A value of −1 greys the item out entirely; otherwise it is the number of stars
            // recorded for that item's 1-based level.
            int stars = starProgress == null ? -1 : starProgress.getStars(level);
            item.setStars(stars);
        }

        if (starProgress == null) {
            // With no progress the card is locked, the star count reads 0/20, and both buttons use
            // their selected (gray) look.
            costButton.setSubLabelText("0/20");
            costButton.setSelected(true);
            farmButton.setSelected(true);
            setLocked(true);
        } else {
            int totalStars = starProgress.getTotalStars();
            costButton.setSubLabelText(String.format("%d/20", totalStars));
            // The cost button is left unselected, with the light background and the "new" tip,
            // only when all 20 stars are earned and the reward has not been claimed. For example,
            // 20 stars with the reward unclaimed gives selected = false.
            costButton.setSelected(totalStars < 20 || starProgress.rewardClaimed);
            // The farm button turns light only once at least four levels are unlocked.
            farmButton.setSelected(starProgress.unlockedCount() < 4);
            setLocked(false);
        }

        if (pet == null) {
            // With no pet the spine actor is detached, so act() and draw() have nothing to move
            // for it.
            spineActor.remove();
            farmButton.setLabelText(GameHelper.getTextSafe("text_farm"));
            farmButton.setLabelColor(Color.WHITE);
        } else {
            SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
            PetTable2.PetLevel petLevel = pet.getCurrentLevel();
            if (petLevel == null) {
                // If the pet reports no current level, its first level entry supplies the
                // resource.
                petLevel = pet.levels.get(0);
            }
            ResTable.ResInfo resInfo = saveProfile.res.getRes(petLevel.resId);
            AnimationState animationState = spineActor.getAnimState();
            // The animation state is created once per card and afterwards only has its data
            // swapped; clearing the tracks stops an animation from the previous skeleton from
            // carrying over.
            if (animationState == null) {
                animationState = new AnimationState(skeletonManager.getAnimation(resInfo.skeleton));
                spineActor.setAnimState(animationState);
            } else {
                animationState.setData(skeletonManager.getAnimation(resInfo.skeleton));
            }
            animationState.clearTracks();
            animationState.setAnimation(0, "move", true);

            // Skeletons come from the shared static cache, keyed by skeleton name, so a skeleton
            // is built only the first time its name is seen.
            Skeleton skeleton = skeletonCache.get(resInfo.skeleton);
            if (skeleton == null) {
                skeleton = new Skeleton(animationState.getData().getSkeletonData());
                skeletonCache.put(resInfo.skeleton, skeleton);
            }

            // The helper is passed whether the pet level is above 120.
            GameHelper.setExclusiveVisible(skeleton, petLevel.level > 120);

            spineActor.setSkeleton(skeleton);
            // The offset is half the resource's width and height.
            spineActor.setOffset(resInfo.width / 2f, resInfo.height / 2f);
            // The actor is added only when it has no parent, so repeated refreshes never attach it
            // twice.
            if (!spineActor.hasParent()) {
                addActor(spineActor);
            }

            PetDpsRecord dpsRecord = saveProfile.user.getFarming(pet.id);
            if (dpsRecord != null) {
                long elapsedMillis = ServiceLocator.get().getInstance(GameLoop.class).getElapsedMillis();
                AnimationState.TrackEntry track = animationState.getCurrent(0);
                // farmingTime is multiplied by 1000 to compare it with the millisecond difference.
                // For example, with farmingTime 60, a start of 10000 and an elapsed value of
                // 70000, the difference is 60000 ≥ 60000, so farming counts as finished.
                if (elapsedMillis - dpsRecord.startTime >= chapterData.farmingTime * 1000) {
                    farmButton.setLabelText(GameHelper.getTextSafe("text_farm_finish"));
                    farmButton.setLabelColor(colorGreen);
                    // When farming finishes, the pet switches to a looping idle animation, stops
                    // moving, and is parked 190 units right of the icon facing right. The check on
                    // the current track name keeps a repeated refresh from restarting the
                    // animation.
                    if (track != null && track.getAnimation() != null && !"idle".equals(track.getAnimation().getName())) {
                        animationState.setAnimation(0, "idle", true);
                        scrollSpeed = 0;
                        scrollX = 190;
                        scrollDirection = 1;
                    }
                } else {
                    farmButton.setLabelText(GameHelper.getTextSafe("text_farming"));
                    farmButton.setLabelColor(Color.WHITE);
                    if (track != null && track.getAnimation() != null && !"move".equals(track.getAnimation().getName())) {
                        // While farming, the move animation is restored only if something else is
                        // playing, and the walk speed is reset to 80.
                        animationState.setAnimation(0, "move", true);
                    }
                    scrollSpeed = 80;
                }
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The mask and lock are drawn after the children, so they cover the whole card, including
        // the pet.
        if (locked) {
            maskPatch.draw(batch, getX(), getY(), getWidth(), getHeight());
            lockSprite.draw(batch, parentAlpha);
        }
    }

    @Override
    public void layout() {
        super.layout();
        float width = getWidth();
        float height = getHeight();

        // The lock is centred horizontally and centred vertically in the height minus 65. For
        // example, at 520 by 600 it sits at x + 234 and y + 233.5.
        lockSprite.setPosition(getX() + (width - lockSprite.getWidth()) / 2, getY() + (height - 65 - lockSprite.getHeight()) / 2);
    }

    /**
     * One mission slot: its name label, a row of five stars, and background and shader greying
     * that depends on progress.
     */
    class LevelItem extends Table implements HitTarget {
        private GridLayout starRow;
        private Label nameLabel;
        private int index;
        private Drawable normalBackground;
        private Drawable lockedBackground;
        boolean grayed;

        public LevelItem(String name, int index) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            this.index = index;
            normalBackground = skin.newDrawable("btn2_bg_light");
            UiUtils.prepareDrawable(normalBackground);
            lockedBackground = skin.newDrawable("btn2_bg_gray");
            UiUtils.prepareDrawable(lockedBackground);
            setBackground(normalBackground);
            nameLabel = new Label(index + "." + name, assets.getLabelStyle());
            add(nameLabel).center().expandX().padTop(11);
            nameLabel.setFontScale(0.8f);
            row();
            // A single row of five star images; setStars later swaps their drawables instead of
            // rebuilding them.
            starRow = new GridLayout(1, 5, true);
            starRow.setSpacing(10, 0);
            for (int i = 0; i < starRow.getColumns(); i++) {
                starRow.addActor(new Image(skin.getDrawable("star_full"), Scaling.fit));
            }
            add(starRow).pad(0, 30, 5, 30).size(170, 35);

            UiUtils.prepare(this);

            // Transform is turned on so the press listener can scale the item.
            setTransform(true);
            addListener(new PressScaleListener3(this, ChapterView.this));
        }

        public void setLabelText(String str) {
            nameLabel.setText(str);
        }

        /**
         * The back key, and Escape alongside it, ask for confirmation before exiting the
         * game and stop the event. All other keys are left unhandled.
         */
        @Override
        public boolean consume(InputEvent e, int button) {
            boolean handled;
            switch (button) {
                case Input.Keys.BACK:
                case Input.Keys.ESCAPE:
                    ServiceLocator.get().getInstance(GameLoop.class).screen.getMainScreen().showConfirmTip(GameHelper.getTextSafe("tip_exit_game"), new ExitGameRunnable(this));
                    handled = true;
                    e.stop();
                    break;
                default:
                    handled = false;
            }
            return handled;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds(this);
        }

        /**
         * The first `star` images show full stars and the rest empty. For example, 2 gives two
         * full and three empty; any negative value empties all five and greys the item.
         */
        public void setStars(int star) {
            Array<Actor> children = starRow.getChildren();
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            for (int i = 0; i < children.size; i++) {
                Image image = (Image) children.get(i);
                image.setDrawable(skin.getDrawable(i < star ? "star_full" : "star_empty"));
            }

            if (star < 0) {
                grayed = true;
                setBackground(lockedBackground);
                nameLabel.setColor(colorGray);
            } else {
                grayed = false;
                setBackground(normalBackground);
                nameLabel.setColor(Color.WHITE);
            }
        }

        public int getLevel() {
            return index;
        }

        public boolean isGrayed() {
            return grayed;
        }

        @Override
        public void draw(Batch spriteBatch, float parentAlpha) {
            if (grayed) {
                // The shader is reset to null straight after drawing the children, so the
                // grayscale shader does not carry over to later actors in the batch.
                spriteBatch.setShader(Shaders.grayscale);
                super.draw(spriteBatch, parentAlpha);
                spriteBatch.setShader(null);
            } else {
                super.draw(spriteBatch, parentAlpha);
            }
        }
    }

    /**
     * The star-reward button: a coin amount row, a star count row, and a "new" tip icon placed by
     * hand at 214,44.
     */
    class CostButton extends Table implements HitTarget {
        boolean selected;
        Drawable normalBackground, selectedBackground;
        Image coinIcon;
        Label coinLabel;
        Label subLabel;
        Image newTipIcon;

        public CostButton() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            normalBackground = skin.newDrawable("btn2_bg_gray");
            UiUtils.prepareDrawable(normalBackground);
            selectedBackground = skin.newDrawable("btn2_bg_light");
            UiUtils.prepareDrawable(selectedBackground);
            setBackground(normalBackground);

            Table row = new Table();
            coinIcon = new Image(skin.getDrawable("coin"), Scaling.fit);
            row.add(coinIcon).size(22);
            coinLabel = new Label("", assets.getLabelStyle());
            row.add(coinLabel).padLeft(22).width(90);
            coinLabel.setFontScale(0.8f);
            coinLabel.setAlignment(Align.center);

            add(row).center().padTop(5);
            row();

            Table row2 = new Table();
            row2.add(new Image(skin.getDrawable("star_full"), Scaling.fit)).size(22);
            subLabel = new Label("10/20", assets.getLabelStyle());
            row2.add(subLabel).padLeft(22).width(90);
            subLabel.setFontScale(0.8f);
            subLabel.setAlignment(Align.center);

            add(row2).center().padBottom(5);

            newTipIcon = new Image(skin.getDrawable("tip_new"));
            newTipIcon.pack();
            newTipIcon.setPosition(214, 44);
            addActor(newTipIcon);

            UiUtils.prepare(this);
        }

        public void setSubLabelText(String str) {
            subLabel.setText(str);
        }

        /**
         * Being selected uses the gray background and hides the "new" tip; being unselected uses
         * the light background and shows the tip.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            newTipIcon.setVisible(!selected);
            setBackground(selected ? normalBackground : selectedBackground);
        }

        @Override
        public boolean consume(InputEvent e, int button) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds(this);
        }

        public void setCoinText(String str) {
            coinLabel.setText(str);
        }

        public boolean isSelected() {
            return selected;
        }
    }

    /**
     * The farm button: a flag icon and a status label centred between two expanding empty cells,
     * with a press-feedback listener attached.
     */
    class FarmButton extends Table implements HitTarget {
        Label label;
        boolean selected;
        Drawable normalBackground, selectedBackground;

        public FarmButton() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            normalBackground = skin.newDrawable("btn2_bg_gray");
            UiUtils.prepareDrawable(normalBackground);
            selectedBackground = skin.newDrawable("btn2_bg_light");
            UiUtils.prepareDrawable(selectedBackground);
            setBackground(normalBackground);

            add().expandX();
            add(new Image(skin.getDrawable("icon_flag"), Scaling.fit)).padRight(10).size(40);
            label = new Label("", assets.getLabelStyle());
            add(label);
            add().expandX();

            UiUtils.prepare(this);
            addListener(new PressFeedbackListener(this, ChapterView.this));
        }

        public void setLabelColor(Color color) {
            label.setColor(color);
        }

        public void setLabelText(String str) {
            label.setText(str);
        }

        /**
         * As with the cost button, selected means the gray background.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
            setBackground(selected ? normalBackground : selectedBackground);
        }

        @Override
        public boolean consume(InputEvent e, int button) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds(this);
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
