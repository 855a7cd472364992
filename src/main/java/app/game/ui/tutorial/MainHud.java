/*
 * Builds and keeps current the main menu HUD: a tiled top background, player info, three resource
 * bars, a settings bar, a horizontally scrolling row of eight chapter views, entrance buttons, a
 * dragon nest and several timed reward boxes. The constructor fixes chapterType at 1, adds the
 * background, then builds the widgets; initUi ends with refreshDragon and setDragonMode, which
 * calls setChapterType and refreshAll. From then on, act re-runs refreshAll about every ten
 * seconds, and refreshAll pushes SaveProfile values (currencies, visibility, positions) into the
 * widgets. Dragon mode, driven by user.foreignLand, swaps resource icons and moves chapter types
 * into the 100 range. The inner widget classes read and clear MainHud's fields through the outer
 * instance, and the box widgets poll their own countdowns about once a second.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import app.battle.Assets;
import app.battle.Flags;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle2.SaveData;
import app.battle2.TriggerTracker;
import app.config.table.ChapterTable;
import app.config.table.PetLevelTable;
import app.config.table.ResTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.scene.SceneGroup;
import app.ui.ShadedImage;
import app.ui.hero.AnimatedActor;
import app.ui.hero.ChapterView;
import app.ui.hero.DragonActor;
import app.ui.hero.HeroSidePanel;
import app.ui.hero.SpinningIconWidget;
import app.ui.hero.TalkLabel;
import app.ui.intro.MenuScreen;
import app.ui2.HitButton;
import app.ui2.HitMarker;
import app.ui2.HitTarget;
import com.kusoman.game.core.ScreenConfig;

import static app.battle.skill2.GameHelper.addClickListener;
import static app.battle.skill2.GameHelper.formatCurrency;
import static app.battle.skill2.GameHelper.getTextSafe;
import static app.battle.skill2.GameHelper.setHeadVisible;
import static app.util.UiUtils.getBounds;
import static app.util.UiUtils.prepare;
import static app.util.UiUtils.prepareDrawable;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/**
 * Each widget is kept in a field so that refreshAll, setDragonMode and the inner classes can reach
 * it. Several fields are created lazily, or only when a save value qualifies, and may be null.
 */
public class MainHud extends SceneGroup implements HitMarker {
    /**
     * Kinds 1, 2 and 3 of BoxWidget. Each is created only while its save countdown qualifies.
     * removeBox1, or BoxWidget.refreshTime on expiry, sets the field back to null so that addBox2
     * and addBox3 can build a new one.
     */
    BoxWidget box1, box2, box3;
    JadeBoxWidget jadeBox;
    SixdayBoxWidget sixdayBox;
    AnimatedActor gemstoneBox;
    DragonActor dragonWidget;
    Table chapterTable;
    GridLayout chapterGrid;
    NestWidget nestWidget;
    /**
     * Written only by setDragonMode. refreshAll reads it to hide the unlimited buttons, and
     * PlayerInfoWidget.refreshInfo reads it to choose between the swordsman level and the hero
     * level.
     */
    boolean inDragonMode;
    ChapterTypeBar chapterTypeBar;
    public PlayerInfoWidget playerInfo;
    Image topBgImage;
    /**
     * normalBg is built in initTopBackground. elderBg and darkBg stay null until updateBackground
     * first needs type 2 or 6, and are then cached.
     */
    TiledDrawable normalBg;
    TiledDrawable elderBg;
    TiledDrawable darkBg;
    /**
     * The selected chapter tab. The code handles 1, 2 and 6 in normal mode and 101, 102 and 103 in
     * dragon mode. It is set to 1 before initUi runs, so the first setDragonMode(false) reaches
     * setChapterType(1) and returns early, before any background or icon update.
     */
    int chapterType;
    SpinningIconWidget challengeButton;//挑战模式
    SpinningIconWidget unlimitButton;//无尽模式
    /**
     * A second entrance with the same icons and listener as unlimitButton. It sits near the far
     * right end of the scrolled chapter content, so it can be reached after scrolling past the
     * last chapter.
     */
    SpinningIconWidget unlimitButton2;//无尽模式
    HeroSidePanel sidePanel;
    ResourceBar coinBar;
    ResourceBar diamondBar;
    ResourceBar longzuBar;
    VestigeBar vestigeBar;
    /**
     * Shared by refreshAll for the day-of-year check. Its time zone is set to GMT+8 before every
     * use, so the device's default zone does not matter.
     */
    Calendar calendar = new GregorianCalendar();
    /**
     * One PanelButtonListener, created with this HUD, serves the player info, entrance buttons,
     * nest and every reward box, so it has to tell its sources apart itself.
     */
    ClickListener clickListener = new PanelButtonListener(this);
    /**
     * Sums act deltas and resets to 0 once past 10 seconds. Any overshoot beyond 10 is dropped.
     */
    float elapsed;
    MenuScreen game;


    /**
     * initTopBackground must run first: its image becomes the group's first child, so it draws
     * underneath everything initUi adds.
     */
    public MainHud(MenuScreen game) {
        this.game = game;
        chapterType = 1;
        initTopBackground();
        initUi();
    }

    /**
     * Type 1 is playable once the user has a level 6 result or has reincarnated at least once. Any
     * other type is playable only if the user holds at least one bossItem for every chapter of
     * that type. For example, with two type-2 chapters whose boss items are held 3 and 0 times,
     * the result is false. A type with no chapters returns true.
     */
    private boolean canPlayType(int type) {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

        if (type == 1) {
            return saveProfile.user.hasLevel6Result() || saveProfile.user.getReincarnationCount() > 0;
        }

        Iterable<ChapterTable.Chapter> events = saveProfile.chapter.getAll().values();
        for (ChapterTable.Chapter event : events) {
            if (event.type != type) {
                continue;
            }

            if (saveProfile.user.getItemCount(event.bossItem) == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Maps 1 to the normal, 2 to the elder and 6 to the dark tiled background, loading a texture
     * on first use. Any other type, including 101 to 103, leaves d null, so the current drawable
     * stays.
     */
    private void updateBackground(int type) {
        Drawable d = null;
        switch (type) {
            case 1:
                d = normalBg;
                break;

            case 2:
                if (elderBg == null) {
                    Texture tex = ServiceLocator.get().getInstance(Assets.class)
                            .getTexture("textures/game_top_bg_elder.png");
                    elderBg = new TiledDrawable(new TextureRegion(tex));
                }
                d = elderBg;
                break;

            case 6:
                if (darkBg == null) {
                    Texture tex = ServiceLocator.get().getInstance(Assets.class)
                            .getTexture("textures/game_top_bg_dark.png");
                    darkBg = new TiledDrawable(new TextureRegion(tex));
                }
                d = darkBg;
                break;
        }

        if (d != null) {
            topBgImage.setDrawable(d);
        }
    }

    /**
     * TiledDrawable repeats the texture across the image's full size rather than stretching it.
     * Touch is disabled so that the background never takes hits meant for the widgets above it.
     */
    private void initTopBackground() {
        Texture topBg = ServiceLocator.get().getInstance(Assets.class)
                .getTexture("textures/game_top_bg.png");
        normalBg = new TiledDrawable(new TextureRegion(topBg));
        topBgImage = new Image(normalBg);
        topBgImage.setTouchable(Touchable.disabled);
        topBgImage.setSize(getWidth(), getHeight());
        addActor(topBgImage);
    }

    /**
     * Everything except playerInfo, the bars and sidePanel goes into chapterTable or root.
     * Absolute positions below assume the group's size is already set when this runs.
     */
    private void initUi() {
        Assets res = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = res.getSkin();
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        final Table root = new Table();
        root.setFillParent(true);
        addActor(root);

        playerInfo = new PlayerInfoWidget();
        playerInfo.setSize(240, 100);
        playerInfo.addListener(clickListener);
        playerInfo.setPosition(
                20, getHeight() - playerInfo.getHeight() - 10);
        addActor(playerInfo);

        // The same rule as canPlayType(1). When it holds, the bar starts 260 wide so that it has
        // room for the challenge button; otherwise it starts 200 wide, matching the two sizes used
        // by VestigeBar.setExpanded.
        boolean challengeVisible = saveProfile.user.hasLevel6Result()
                || saveProfile.user.getReincarnationCount() > 0;
        vestigeBar = new VestigeBar();
        vestigeBar.setSize(challengeVisible ? 260 : 200, 100);
        vestigeBar.setPosition(
                getWidth() - vestigeBar.getWidth() - 10,
                getHeight() - vestigeBar.getHeight() - 10);
        addActor(vestigeBar);

        coinBar = new ResourceBar(skin.getDrawable("coin"));
        diamondBar = new ResourceBar(skin.getDrawable("diamond"));
        longzuBar = new ResourceBar(skin.getDrawable("longzu"));
        coinBar.setSize(200, 51);
        diamondBar.setSize(200, 51);
        longzuBar.setSize(200, 51);
        // The three bars share one top row 10 px below the top edge. At x = 320, 540 and 760, each
        // 200-wide bar leaves a 20 px gap before the next.
        float fixY = getHeight() - coinBar.getHeight() - 10;
        coinBar.setPosition(320, fixY);
        diamondBar.setPosition(540, fixY);
        longzuBar.setPosition(760, fixY);
        addActor(coinBar);
        addActor(diamondBar);
        addActor(longzuBar);

        // These go on each bar's add button only, not on the whole bar; see
        // ResourceBar.addButtonListener.
        coinBar.addButtonListener(new CoinPurchaseListener(this));
        diamondBar.addButtonListener(new DiamondPurchaseListener(this));
        longzuBar.addButtonListener(new PanelToggleListener(this));

        chapterTable = new Table();

        ScrollPane pane = new ScrollPane(chapterTable);

        // Eight ChapterViews with indices 0 to 7 are created once and reused: setChapterType only
        // retargets them to another type.
        chapterGrid = new GridLayout(1, 8, true);
        chapterGrid.setSpacing(100, 0);
        chapterGrid.setPadding(0, 400, 10, 400);
        for (int i = 0; i < 8; i++) {
            ChapterView view = new ChapterView(i);
            view.setChapter(1);
            chapterGrid.addActor(view);
        }

        // 520 px per column, 100 px of spacing between columns, and 800 px of padding (400 on each
        // side). With eight columns this gives 4160 + 700 + 800 = 5660 px of scrollable width.
        float chapterTableWidth = 520 * chapterGrid.getColumns() + (chapterGrid.getColumns() - 1) * 100 + 800;
        chapterTable.add(chapterGrid).size(chapterTableWidth, 590);

        Drawable challengeNormalIcon = skin.getDrawable("entrance_challenge_circle");
        Drawable challengePressIcon = skin.getDrawable("entrance_challenge");
        challengeButton = new SpinningIconWidget(challengeNormalIcon, challengePressIcon);
        Drawable unlimitNormalIcon = skin.getDrawable("entrance_unlimit_circle");
        Drawable unlimitPressIcon = skin.getDrawable("entrance_unlimit");
        unlimitButton = new SpinningIconWidget(unlimitNormalIcon, unlimitPressIcon);
        challengeButton.setSize(93, 115);
        unlimitButton.setSize(challengeButton.getWidth(), challengeButton.getHeight());
        unlimitButton.setPosition(40, 10);
        // x = 93 + 40 + 15 = 148, right of the unlimited button. nestWidget starts at the same
        // spot, and refreshAll moves it to 262 whenever the challenge button is shown, so the two
        // never overlap.
        challengeButton.setPosition(unlimitButton.getWidth() + 40 + 15, unlimitButton.getY());
        // refreshAll repeats this visibility and position every time it runs, so later flag
        // changes are picked up.
        challengeButton.setVisible(Flags.hasFlag(16384));

        unlimitButton2 = new SpinningIconWidget(unlimitNormalIcon, unlimitPressIcon);
        unlimitButton2.setSize(challengeButton.getWidth(), challengeButton.getHeight());
        // With a 5660-wide table this is 5660 - 186 - 75 = 5399, near the right end of the
        // scrolled content.
        unlimitButton2.setPosition(chapterTableWidth - challengeButton.getWidth() * 2 - 75, 10);

        nestWidget = new NestWidget();
        nestWidget.setSize(80, 78);
        nestWidget.setPosition(unlimitButton.getWidth() + 40 + 15, unlimitButton.getY());
        // Stays hidden until refreshDragon finds level info for the current dragon level.
        nestWidget.setVisible(false);

        unlimitButton.addListener(clickListener);
        unlimitButton2.addListener(clickListener);
        challengeButton.addListener(clickListener);
        nestWidget.addListener(clickListener);

        // addActor rather than add: these are free children placed at absolute coordinates inside
        // the scrolled table, so they scroll with the chapters instead of taking layout cells.
        chapterTable.addActor(unlimitButton);
        chapterTable.addActor(challengeButton);
        chapterTable.addActor(unlimitButton2);
        chapterTable.addActor(nestWidget);

        // Boxes 1 to 3 share the spot (30, 480). Box 2 is created at a countdown of exactly 0,
        // while boxes 1 and 3 need a positive time. The same tests guard addBox2 and addBox3.
        if(saveProfile.user.giftboxTime > 0f) {
            box1 = new BoxWidget(1);
            box1.setSize(180, 110);
            box1.setPosition(30, 480);
            box1.addListener(clickListener);
            chapterTable.addActor(box1);
        }

        if(saveProfile.user.courageCountdown >= 0f) {
            box2 = new BoxWidget(2);
            box2.setSize(180, 110);
            box2.setPosition(30, 480);
            box2.addListener(clickListener);
            chapterTable.addActor(box2);
        }

        if(saveProfile.user.goBackTime > 0) {
            box3 = new BoxWidget(3);
            box3.setSize(180, 110);
            box3.setPosition(30, 480);
            box3.addListener(clickListener);
            chapterTable.addActor(box3);
        }

        addSixdayBox();

        // The root column holds a 64 px spacer, the 660x60 tab bar, then the scroll pane, which
        // takes the remaining space with a height of 600.
        float typeBarOffset = 64;

        root.add().height(typeBarOffset);
        root.row();
        root.add(chapterTypeBar = new ChapterTypeBar()).size(660, 60);
        root.row();
        root.add(pane).height(600).expand().fill().center();

        // Hidden until setChapterType finds an owned item of the current type. At x = -265, only
        // 60 px of the 325-wide panel shows; that is the same collapsed spot hideSidePanel
        // animates to.
        sidePanel = new HeroSidePanel(this);
        sidePanel.setSize(325, 440);
        sidePanel.setVisible(false);
        addActor(sidePanel);
        if (saveProfile.user.headerCollapsed) {
            sidePanel.setPosition(-265, 150);
            sidePanel.setExpanded(false);
        } else {
            sidePanel.setExpanded(true);
            sidePanel.setPosition(20, 150);
        }

        // refreshDragon runs before setDragonMode so that dragonWidget exists when refreshAll
        // calls refreshNextUnlock on it.
        refreshDragon();
        setDragonMode(saveProfile.user.foreignLand);
    }

    public void setTopBgVisible(boolean visible) {
        topBgImage.setVisible(visible);
    }

    /**
     * chapterId is 1-based and maps to child chapterId - 1. On success, out gets the center of
     * that view's bounds, moved 20 down. Ids outside 1 to the child count return false and leave
     * out untouched.
     */
    public boolean getChapterCenter(Vector2 out, int chapterId) {
        Array<Actor> cs = chapterGrid.getChildren();
        if (chapterId > 0 && chapterId <= cs.size) {
            getBounds(cs.get(chapterId-1)).getCenter(out);
            out.y -= 20;
            return true;
        }

        return false;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        elapsed += delta;
        // With deltas of about 0.016, this runs refreshAll roughly every 10 seconds, in addition
        // to the explicit calls from setChapterType and setDragonMode.
        if (elapsed > 10) {
            elapsed = 0;
            refreshAll();
        }
    }

    /**
     * Returns early when the type is unchanged, so calling it again with the same type refreshes
     * nothing.
     */
    public void setChapterType(int type) {
        if (chapterType == type) {
            return;
        }

        chapterType = type;

        updateBackground(chapterType);

        Array<Actor> cs = chapterGrid.getChildren();
        for (int i = 0; i < cs.size; i++) {
            ChapterView cv = (ChapterView) cs.get(i);
            cv.setChapter(type);
        }

        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        // The side panel only appears for chapter types the user owns an item of.
        sidePanel.setVisible(saveProfile.user.hasOwnedItemOfType(chapterType));
        // In foreign land, every type except 103 expands the bar; otherwise canPlayType decides.
        // refreshAll at the end of this method applies its own rule again, so the final state
        // comes from refreshAll.
        vestigeBar.setExpanded(saveProfile.user.foreignLand ?
        		type != 103 :
        		canPlayType(chapterType));

        // Chooses the challenge button's drawable. 6 shows the mirror drawable and 2 and 102 show
        // the golden one, through the VestigeBar methods below. Types with no case, such as 103,
        // keep the previous drawable.
        switch (type) {
            case 1:
                vestigeBar.showNormalIcon();
                break;

            case 2:
            	vestigeBar.showChallengeIcon();
                break;

            case 6:
                vestigeBar.showGoldenIcon();
                break;

            case 101:
                vestigeBar.showNormalIcon();
                break;

            case 102:
                vestigeBar.showChallengeIcon();
                break;
        }

        refreshAll();
    }

    public void setNestVisible(boolean visible) {
        nestWidget.setDragonVisible(visible);
    }

    public GridLayout getChapterGrid() {
        return chapterGrid;
    }

    /**
     * Entering dragon mode swaps the three currency icons, switches to type 101, hides boxes 1 and
     * 2, and shows or creates the jade box. Leaving hides the jade box and shows box 2 again; box1
     * is not made visible here.
     */
    public void setDragonMode(boolean dragonMode) {
        inDragonMode = dragonMode;
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        if (dragonMode) {
            coinBar.setIcon(skin.getDrawable("scoin"));
            diamondBar.setIcon(skin.getDrawable("diamond_pink"));
            longzuBar.setIcon(skin.getDrawable("longyu"));
            setChapterType(101);
            if(jadeBox!=null) jadeBox.setVisible(true);
            if(box1!=null) box1.setVisible(false);
            if(box2!=null) box2.setVisible(false);
            addJadeBox();
        } else {
            if(jadeBox!=null) jadeBox.setVisible(false);
            if(box2!=null) box2.setVisible(true);
            coinBar.setIcon(skin.getDrawable("coin"));
            diamondBar.setIcon(skin.getDrawable("diamond"));
            longzuBar.setIcon(skin.getDrawable("longzu"));
            setChapterType(1);
        }

        // The tab bar always returns to the normal tab, whichever mode is entered. setSelected
        // does nothing on a locked button.
        chapterTypeBar.normalType.setSelected(true);
        chapterTypeBar.elderType.setSelected(false);
        chapterTypeBar.challengeType.setSelected(false);
        // setChapterType already ran refreshAll when the type changed. This call also covers the
        // case where it returned early.
        refreshAll();
    }

    public int getChapterType() {
        return chapterType;
    }

    public Rectangle getPlayerInfoBounds() {
        return getBounds(playerInfo);
    }

    public Rectangle getNestBounds() {
        return getBounds(nestWidget);
    }

    /**
     * clearActions cancels a slide still running from showSidePanel. The panel eases to the
     * collapsed spot over 0.35 s, and ResetAndNotifyTask runs only once the move ends.
     * headerCollapsed is stored so that the next MainHud starts collapsed.
     */
    public void hideSidePanel() {
        sidePanel.clearActions();
        sidePanel.addAction(sequence(
                moveTo(-265, 150, 0.35f, Interpolation.pow2In),
                run(new ResetAndNotifyTask(this))
        ));

        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        saveProfile.user.headerCollapsed = true;
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }

    /**
     * Re-reads everything from SaveProfile: chapter views, entrance visibility, player info, side
     * panel, currency amounts, vestige bar, dragon hint, nest position and gemstone box. It is
     * safe to call repeatedly because each step overwrites state rather than adding to it.
     */
    public void refreshAll() {
        Array<Actor> cs = chapterGrid.getChildren();
        SaveProfile sp = ServiceLocator.get().getInstance(SaveProfile.class);
        for (int i = 0; i < cs.size; i++) {
            ChapterView cv = (ChapterView) cs.get(i);
            cv.refresh();
        }

        // The unlimited entrances need the same progress as canPlayType(1), and are hidden in
        // dragon mode regardless of progress.
        if ((sp.user.hasLevel6Result()
                || sp.user.getReincarnationCount() > 0) && !inDragonMode) {
            unlimitButton.setVisible(true);
            unlimitButton2.setVisible(true);
        } else {
            unlimitButton.setVisible(false);
            unlimitButton2.setVisible(false);
        }

        playerInfo.refreshInfo();
        sidePanel.refresh();
        // Foreign land reads coin, pink diamond and longyu instead of money, diamond and longzhu.
        // The vestige bar then opens for 101 always, for 102 only once tracker trigger 713 has
        // fired, and for any other type never.
        if (sp.user.foreignLand) {
        	TriggerTracker tracker = ServiceLocator.get().getInstance(TriggerTracker.class);
            coinBar.setAmount(formatCurrency(sp.user.getCoin()));
            diamondBar.setAmount("" + sp.user.getPinkDiamond());
            longzuBar.setAmount(formatCurrency(sp.user.getLongyu()));
            switch (chapterType) {
            case 101:
            	vestigeBar.setExpanded(true);
            	break;
            case 102:
            	vestigeBar.setExpanded(tracker.isTriggered(713));
            	break;
            default:
            	vestigeBar.setExpanded(false);
            	break;
            }
        } else {
        	coinBar.setAmount(formatCurrency(sp.user.getMoney()));
        	diamondBar.setAmount("" + sp.user.getDiamond());
            longzuBar.setAmount(formatCurrency(sp.user.getLongzhu()));
            vestigeBar.setExpanded(canPlayType(chapterType));
        }

        if (dragonWidget != null) {
            dragonWidget.refreshNextUnlock();
        }

        if (nestWidget != null) {
            nestWidget.refreshUnlockHint();
            // 262 places the nest right of the challenge button when that button is shown; 148
            // takes the challenge button's own spot when it is hidden.
            if (Flags.hasFlag(16384)) {
                nestWidget.setPosition(262, 10);
            } else {
                nestWidget.setPosition(148, 10);
            }
        }

        challengeButton.setVisible(Flags.hasFlag(16384));
        challengeButton.setPosition(unlimitButton.getWidth() + 40 + 15, unlimitButton.getY());

        // With no session time, or when the session day in GMT+8 equals lastGemDay, the gemstone
        // box is hidden. On a different day with gemStone set, addGemstoneBox creates it once. For
        // example, a session on day 45 with lastGemDay 44 shows the box.
        long startTime = GameState.sessionTime;
        if (startTime != 0) {
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.setTimeInMillis(startTime);
            int day = calendar.get(Calendar.DAY_OF_YEAR);
            if(day != sp.user.lastGemDay) {
                if(sp.user.gemStone) {
                    addGemstoneBox();
                }
            }else if(gemstoneBox!=null){
                gemstoneBox.setVisible(false);
            }
        }else if(gemstoneBox!=null){
            gemstoneBox.setVisible(false);
        }
    }

    /**
     * Each remove method is null-safe and can be repeated. It detaches the widget and clears the
     * field so the matching add method can build a new one.
     */
    public void removeSixdayBox() {
        if(sixdayBox==null) return;
        sixdayBox.remove();
        sixdayBox=null;
    }

    public void removeJadeBox() {
        if(jadeBox==null) return;
        jadeBox.remove();
        jadeBox=null;
    }

    public void removeBox1() {
        if(box1==null) return;
        box1.remove();
        box1=null;
    }

    /**
     * Returns early, leaving the nest as it was, when the current dragon level has no table row.
     * The dragon actor is created once, at a random point within ScreenConfig's width and height.
     * A level with no next row counts as maxed: for example, level 5 with no level 6 row flips the
     * dragon and shows the nest dragon's sleeping head.
     */
    public void refreshDragon() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        PetLevelTable.PetLevelInfo petLevelInfo = saveProfile.colorDragon.getLevelInfo(saveProfile.user.colorDragonLevel.getValue());
        if (petLevelInfo == null) {
            return;
        }

        if (dragonWidget == null) {
            Assets ra = ServiceLocator.get().getInstance(Assets.class);
            dragonWidget = new DragonActor(game, ra.renderer);
            dragonWidget.setPosition(MathUtils.random(ScreenConfig.width), MathUtils.random(ScreenConfig.height));
            addActor(dragonWidget);
        }

        PetLevelTable.PetLevelInfo nextLevelInfo = saveProfile.colorDragon.getLevelInfo(petLevelInfo.level + 1);
        boolean s = nextLevelInfo == null;
        dragonWidget.setFlipped(s);
        nestWidget.setDragonSleeping(s);
        nestWidget.setVisible(true);

        // A nonzero lastStartMillis makes the flying dragon active and hides the copy sleeping in
        // the nest. Otherwise the reverse holds. A local calendar is used here, not the shared
        // field.
        if (GameState.lastStartMillis != 0) {
            dragonWidget.setActive(true);
            nestWidget.setDragonVisible(false);
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.setTimeInMillis(GameState.lastStartMillis);
            int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
            // Event 1007 is posted only when checkDay accepts the start day computed in GMT+8.
            if (saveProfile.user.checkDay(dayOfYear)) {
                ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
            }
        } else {
            dragonWidget.setActive(false);
            nestWidget.setDragonVisible(true);
        }
    }

    public void showExitTip() {
        // ExitRunnable, created with this HUD, is handed over as the action for the confirm tip.
        game.getGame().getMainScreen().showConfirmTip(getTextSafe("tip_exit_game"), new ExitRunnable(this));
    }

    /**
     * The null check keeps repeated calls from stacking boxes. Like the constructor, it also
     * creates the box at a countdown of exactly 0.
     */
    public void addBox2() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        if(saveProfile.user.courageCountdown>=0f && box2==null) {
            box2 = new BoxWidget(2);
            box2.setSize(180, 110);
            box2.setPosition(30, 480);
            box2.addListener(clickListener);
            chapterTable.addActor(box2);
        }
    }

    /**
     * Creates its own Skeleton and AnimationState from the shared "gemstone_box" data, so its
     * animation runs independently. It sits at y = 310, below the boxes at 480 and the six-day box
     * at 410.
     */
    public void addGemstoneBox() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        if(saveProfile.user.gemStone && gemstoneBox==null) {
            Assets ra = ServiceLocator.get().getInstance(Assets.class);
            SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
            AnimationStateData anim = skeletonManager.getAnimation("gemstone_box");
            gemstoneBox = new AnimatedActor(ra.renderer, new Skeleton(anim.getSkeletonData()), new AnimationState(anim));
            gemstoneBox.getAnimState().setAnimation(0, "fly", true);
            gemstoneBox.setSize(180, 110);
            gemstoneBox.setPosition(30, 310);
            gemstoneBox.setOffset(94, 40);
            gemstoneBox.addListener(clickListener);
            chapterTable.addActor(gemstoneBox);
        }
    }

    /**
     * Only a positive foreignBoxTime creates the jade box. Once created, JadeBoxWidget.refreshTime
     * handles its countdown and removal.
     */
    public void addJadeBox() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        if(saveProfile.user.foreignBoxTime > 0 && jadeBox == null) {
            jadeBox = new JadeBoxWidget();
            jadeBox.setSize(180, 110);
            jadeBox.setPosition(30, 480);
            jadeBox.addListener(clickListener);
            chapterTable.addActor(jadeBox);
        }
    }

    public void addBox3() {
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        if(saveProfile.user.goBackTime > 0 && box3==null) {
            box3 = new BoxWidget(3);
            box3.setSize(180, 110);
            box3.setPosition(30, 480);
            box3.addListener(clickListener);
            box3.addListener(clickListener);
            chapterTable.addActor(box3);
        }
    }

    /**
     * The panel is made visible before it slides in, so the movement can be seen. The pow2Out ease
     * slows toward the end, mirroring the pow2In used when hiding.
     */
    public void showSidePanel() {
        sidePanel.clearActions();
        sidePanel.setVisible(true);
        sidePanel.setExpanded(true);
        sidePanel.addAction(sequence(
                moveTo(20, 150, 0.35f, Interpolation.pow2Out),
                run(new NotifyEventTask(this))
        ));

        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        saveProfile.user.headerCollapsed = false;
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }

    public void addSixdayBox() {
        // Nothing is done when the box already exists or when rewardDay has reached 6.
        if(sixdayBox!=null || ServiceLocator.get().getInstance(SaveProfile.class).user.rewardDay >= 6) {
            return;
        }
        sixdayBox = new SixdayBoxWidget();
        // pack sizes the widget to its preferred size, which comes from its single 190x81 cell,
        // before it is placed.
        sixdayBox.pack();
        sixdayBox.addListener(clickListener);
        sixdayBox.setPosition(30, 410);
        chapterTable.addActor(sixdayBox);
    }

    /**
     * Sits in the top-right corner. Its own MenuClickListener, built with this bar, shadows
     * MainHud's clickListener for its three buttons.
     */
    class VestigeBar extends Table {
        final MainHud hud = MainHud.this;
        ClickListener clickListener = new MenuClickListener(this);
        Button challengeButton, settingButton, feedbackButton;
        Drawable challengeIcon, goldenIcon, mirrorIcon;

        public VestigeBar() {
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            Drawable bg = skin.newDrawable("shadow_bg");
            prepareDrawable(bg);
            setBackground(bg);
            defaults().expand().space(8).center();
            pad(0, 10, 0, 20);

            challengeIcon = skin.getDrawable("ic_vestige_challenge");
            goldenIcon = skin.getDrawable("ic_vestige_golden");
            mirrorIcon = skin.getDrawable("ic_vestige_mirror");
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

            boolean challengeVisible = saveProfile.user.hasLevel6Result() || saveProfile.user.getReincarnationCount() > 0;
            challengeButton = new HitButton(challengeIcon);
            // A zero-width cell collapses the hidden challenge button's column, so the other two
            // buttons close the gap.
            add(challengeButton).width(challengeVisible ? 60 : 0);
            settingButton = new HitButton(skin.getDrawable("ic_setting"));
            feedbackButton = new HitButton(skin.getDrawable("ic_feedback"));
            add(settingButton);
            add(feedbackButton);

            challengeButton.setVisible(challengeVisible);
            settingButton.addListener(clickListener);
            feedbackButton.addListener(clickListener);
            challengeButton.addListener(clickListener);
        }

        /**
         * 260 wide with the 60 px challenge cell, 200 wide without it. The bar is then re-anchored
         * so its right edge stays 10 px from the HUD's edge: for 260 that gives x = hudWidth -
         * 270.
         */
        public void setExpanded(boolean expanded) {
            if (expanded) {
                setSize(260, 100);
                challengeButton.setVisible(true);
                getCell(challengeButton).width(60);
                padLeft(10);
            } else {
                setSize(200, 100);
                padLeft(0);
                challengeButton.setVisible(false);
                getCell(challengeButton).width(0);
            }

            setPosition(
                    MainHud.this.getWidth() - getWidth() - 10,
                    MainHud.this.getHeight() - getHeight() - 10);
        }

        /**
         * Only the style's up drawable changes: this method shows the golden drawable,
         * showGoldenIcon shows the mirror one, and showNormalIcon restores the challenge one.
         */
        public void showChallengeIcon() {
            ButtonStyle bs = challengeButton.getStyle();
            bs.up = goldenIcon;
        }

        public void showGoldenIcon() {
            ButtonStyle bs = challengeButton.getStyle();
            bs.up = mirrorIcon;
        }

        public void showNormalIcon() {
            ButtonStyle bs = challengeButton.getStyle();
            bs.up = challengeIcon;
        }
    }

    /**
     * Shows an icon, a right-aligned amount and an add button. The outer HUD sets the amount text
     * and icon; addButtonListener attaches purchase or panel listeners to the add button only.
     */
    class ResourceBar extends Table {
        Image icon;
        Label amountLabel;
        Image addButton;

        public ResourceBar(Drawable icon) {
            Assets res = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = res.getSkin();
            Drawable bg = skin.newDrawable("shadow_bg");
            prepareDrawable(bg);
            setBackground(bg);
            add(this.icon = new Image(icon, Scaling.fit)).size(27).pad(5, 10, 5, 5);
            add(amountLabel = new Label("0", res.getLabelStyle())).size(100, 40);
            amountLabel.setAlignment(Align.right);
            amountLabel.setFontScale(0.8f);
            // The add button is a BackKeyListener2 built with this bar, its drawable and the HUD,
            // and gets the shared click listener helper.
            add(addButton = new BackKeyListener2(this, skin.getDrawable("ic_btn_add"), MainHud.this)).pad(0, 10, 0, 10);
            addClickListener(addButton);
        }

        public void addButtonListener(EventListener l) {
            addButton.addListener(l);
        }

        public void setIcon(Drawable icon) {
            this.icon.setDrawable(icon);
        }

        public void setAmount(String amount) {
            amountLabel.setText(amount);
        }
    }

    /**
     * Three equal-width tabs sharing one TabClickListener built with this bar. Normal starts
     * selected, and setDragonMode resets the tabs to the same state.
     */
    class ChapterTypeBar extends Table {
        final MainHud hud = MainHud.this;
        ChapterTypeButton normalType;
        ChapterTypeButton elderType;
        ChapterTypeButton challengeType;
        ClickListener tabListener = new TabClickListener(this);
        public ChapterTypeBar() {
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            Drawable bg = skin.newDrawable("chapter_type_bg");
            prepareDrawable(bg);
            setBackground(bg);
            pad(0, 40, 0, 40);
            defaults().expandX().fillX().space(10);
            add(normalType = new ChapterTypeButton(
                    skin.getDrawable("ic_type_dungeon1"),
                    getTextSafe("text_chapter_type_normal")));
            add(elderType = new ChapterTypeButton(
                    skin.getDrawable("ic_type_dungeon2_light"),
                    getTextSafe("text_chapter_type_elder")));
            add(challengeType = new ChapterTypeButton(
                    skin.getDrawable("ic_type_dungeon3"),
                    getTextSafe("text_chapter_type_challenge")));

            normalType.setSelected(true);
            elderType.setSelected(false);
            challengeType.setSelected(false);

            normalType.addListener(tabListener);
            elderType.addListener(tabListener);
            challengeType.addListener(tabListener);
        }
    }

    /**
     * Selection only recolors the label: fbcb3e when selected, b1b1b1 otherwise. consume returns
     * false, so this tab handles no key presses itself.
     */
    class ChapterTypeButton extends Table implements HitTarget {
        Color selectedColor = Color.valueOf("fbcb3e");
        Color normalColor = Color.valueOf("b1b1b1");
        ShadedImage icon;
        Label label;
        boolean selected;
        boolean locked;

        public ChapterTypeButton(Drawable icon, String text) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            add(this.icon = new ShadedImage(icon, Scaling.fit)).size(30).padRight(6);
            add(label = new Label(text, assets.getLabelStyle())).size(120, 40);
            label.setAlignment(Align.left);
            label.setFontScale(0.9f);
            prepare(this);
        }

        /**
         * While locked is true the call returns at once, leaving both selected and the label color
         * unchanged.
         */
        public void setSelected(boolean selected) {
            if(locked) {
                return;
            }

            this.selected = selected;
            label.setColor(selected ? selectedColor : normalColor);
        }

        @Override
        public boolean consume(InputEvent event, int button) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return getBounds(this);
        }
    }

    /**
     * A nest image with an animated colour dragon looping "sleep", plus a hint label that starts
     * fully transparent until playHintFade runs. setTransform(true) lets scaling or rotation of
     * the group apply to its children.
     */
    class NestWidget extends WidgetGroup implements HitTarget {
        Image nestImage;
        AnimatedActor dragon;
        TalkLabel hintLabel;

        public NestWidget() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
            nestImage = new Image(assets.getSkin().getDrawable("nest_color_dragon"), Scaling.fit);
            nestImage.setSize(80, 48);
            AnimationStateData anim = skeletonManager.getAnimation("colour_dragon");
            dragon = new AnimatedActor(assets.renderer, new Skeleton(anim.getSkeletonData()), new AnimationState(anim));
            dragon.getAnimState().setAnimation(0, "sleep", true);
            dragon.setOffset(40, 70);
            addActor(nestImage);
            addActor(dragon);

            hintLabel = new TalkLabel(getTextSafe("tip_color_dragon_no_network"));
            hintLabel.setFontScale(0.6f);
            hintLabel.pack();
            hintLabel.setPosition(70, 80);
            hintLabel.getColor().a = 0;
            addActor(hintLabel);

            setTransform(true);
            prepare(this);
            addClickListener(this);
        }

        public void setDragonVisible(boolean visible) {
            dragon.setVisible(visible);
        }

        @Override
        public boolean consume(InputEvent event, int button) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return getBounds(this);
        }

        public void setDragonSleeping(boolean sleeping) {
            setHeadVisible(dragon.getSkeleton(), sleeping);
        }

        /**
         * Looks up the level after the current one. When none exists, the dragon is treated as
         * maxed and its sleeping head is shown, the same test refreshDragon uses.
         */
        public void refreshUnlockHint() {
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
            PetLevelTable.PetLevelInfo info = saveProfile.colorDragon.getLevelInfo(saveProfile.user.colorDragonLevel.getValue() + 1);
            setDragonSleeping(info == null);
        }

        /**
         * Fades in over 0.6 s, holds for 3 s, and fades out over 0.8 s. Clearing actions first
         * restarts the sequence if it is triggered again mid-fade.
         */
        public void playHintFade() {
            hintLabel.clearActions();
            hintLabel.addAction(sequence(alpha(1, 0.6f), delay(3), fadeOut(0.8f)));
        }
    }

    /**
     * A Stack draws the countdown label over the jade box animation. act refreshes the label about
     * once a second.
     */
    class JadeBoxWidget extends Stack implements HitTarget {
        AnimatedActor animActor;
        Label timeLabel;
        float elapsed;

        public JadeBoxWidget() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
            AnimationStateData anim = skeletonManager.getAnimation("Jade_box");
            AnimationState driver = new AnimationState(anim);
            driver.setAnimation(0, "fly", true);
            animActor = new AnimatedActor(assets.renderer, new Skeleton(anim.getSkeletonData()), driver);
            animActor.setPosition(130, 570);
            animActor.setOffset(90, 76);
            timeLabel = new Label("", assets.getLabelStyle());
            timeLabel.setAlignment(Align.center | Align.bottom);
            timeLabel.setFontScale(0.8f);
            addActor(animActor);
            addActor(timeLabel);
            prepare(this);
        }

        /**
         * foreignBoxTime is truncated to whole seconds. A negative value detaches the widget, zero
         * hides the label, and a positive value shows hh:mm:ss: for example, 3725 gives 01:02:05.
         */
        private void refreshTime() {
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
            SaveData saveData = saveProfile.user;
            int time = (int) saveData.foreignBoxTime;
            if(time<=0) {
                if(time<0) {
                    remove();
                    return;
                }
                timeLabel.setVisible(false);
                return;
            }

            int h = time/3600;
            int m = time/60%60;
            int s = time%60;
            timeLabel.setText(String.format("%02d:%02d:%02d", h, m, s));
            timeLabel.setVisible(true);
        }

        @Override
        public boolean consume(InputEvent event, int button) {
            return false;
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            elapsed += delta;
            // The strict > 1f test and the reset to 0 drop the fractional overshoot, so refreshes
            // fall slightly more than one second apart.
            if(elapsed>1f) {
                elapsed = 0f;
                refreshTime();
            }
        }

        @Override
        public Rectangle getHitBounds() {
            return getBounds(this);
        }
    }

    //宝箱
    class BoxWidget extends Stack implements HitTarget {

        AnimatedActor animActor;
        Label timeLabel;
        float elapsed;
        /**
         * Selects the save countdown: 1 giftboxTime, 2 courageCountdown, 3 goBackTime. Any other
         * kind makes refreshTime return without changes.
         */
        int kind;
        public BoxWidget(int kind) {
            this.kind = kind;
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
            AnimationStateData anim = skeletonManager.getAnimation("new_box");
            AnimationState driver = new AnimationState(anim);
            driver.setAnimation(0, "fly", true);
            animActor = new AnimatedActor(assets.renderer, new Skeleton(anim.getSkeletonData()), driver);
            animActor.setPosition(130, 570);
            animActor.setOffset(90, 76);
            timeLabel = new Label("", assets.getLabelStyle());
            timeLabel.setAlignment(Align.center | Align.bottom);
            timeLabel.setFontScale(0.8f);
            addActor(animActor);
            addActor(timeLabel);
            prepare(this);
        }

        /**
         * Shows hh:mm:ss while the selected countdown is positive; for example, 59 seconds shows
         * 00:00:59. At zero, kind 2 only hides its label and stays attached, while kinds 1 and 3
         * detach. A negative time detaches all three. Kind 1 never changes label visibility.
         */
        private void refreshTime() {
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
            SaveData saveData = saveProfile.user;
            int time;
            switch(kind) {
                case 1:
                    time = (int) saveData.giftboxTime;
                    if(time>0) {
                        int h = time/3600;
                        int m = time/60%60;
                        int s = time%60;
                        timeLabel.setText(String.format("%02d:%02d:%02d", h, m, s));
                        return;
                    }
                    break;
                case 2:
                    time = (int) saveData.courageCountdown;
                    if(time>0) {
                        int h = time/3600;
                        int m = time/60%60;
                        int s = time%60;
                        timeLabel.setText(String.format("%02d:%02d:%02d", h, m, s));
                        timeLabel.setVisible(true);
                        return;
                    }
                    if(time>=0) {
                        timeLabel.setVisible(false);
                        return;
                    }
                    break;
                case 3:
                    time = (int) saveData.goBackTime;
                    if(time>0) {
                        int h = time/3600;
                        int m = time/60%60;
                        int s = time%60;
                        // this box counts its own time down, one step per refresh
                        saveData.goBackTime = time-1;
                        timeLabel.setText(String.format("%02d:%02d:%02d", h, m, s));
                        timeLabel.setVisible(true);
                        return;
                    }
                    break;
                default:
                    return;
            }
            // Only a countdown that has run out gets here, after the switch breaks. The widget
            // detaches itself and clears the matching MainHud field.
            remove();
            if(box1==this) box1=null;
            if(box2==this) box2=null;
            if(box3==this) box3=null;
        }

        @Override
        public boolean consume(InputEvent event, int button) {
            return false;
        }

        /**
         * Same one-second polling as JadeBoxWidget. For kind 3 this also sets how fast goBackTime
         * drops, one unit per refresh.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            elapsed += delta;
            if(elapsed>1f) {
                elapsed = 0f;
                refreshTime();
            }
        }

        @Override
        public Rectangle getHitBounds() {
            return getBounds(this);
        }
    }

    /**
     * A single 190x81 cell holding a looping "fly" animation. It is tapped through MainHud's
     * shared listener and positioned by addSixdayBox.
     */
    class SixdayBoxWidget extends Table implements HitTarget {
        AnimatedActor animActor;

        public SixdayBoxWidget() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            SkeletonManager skeletonManager = ServiceLocator.get().getInstance(SkeletonManager.class);
            AnimationStateData anim = skeletonManager.getAnimation("sixday_box");
            AnimationState driver = new AnimationState(anim);
            driver.setAnimation(0, "fly", true);
            animActor = new AnimatedActor(assets.renderer, new Skeleton(anim.getSkeletonData()), driver);
            animActor.setOffset(94, 40);
            add(animActor).size(190, 81);
            prepare(this);
        }

        @Override
        public boolean consume(InputEvent event, int button) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return getBounds(this);
        }
    }

    /**
     * Public so that other classes can reach it through the playerInfo field. The first row puts
     * the avatar and level between two expanding spacers, which centers them; the name spans all
     * four columns of the second row.
     */
    public class PlayerInfoWidget extends Table implements HitTarget {
        Image avatar;
        Label levelLabel;
        Label nameLabel;

        public PlayerInfoWidget() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            Drawable bg = skin.newDrawable("shadow_bg");
            prepareDrawable(bg);
            setBackground(bg);
            add().expandX();
            add(avatar = new Image(skin.getDrawable("avatar_player"), Scaling.fit)).size(50).pad(4);
            // The level text is overwritten by refreshInfo, which refreshAll calls.
            add(levelLabel = new Label("Lv.10", assets.getLabelStyle())).padLeft(6);
            add().expandX();
            row();
            add(nameLabel = new Label(GameHelper.getHeroName(), assets.getLabelStyle())).colspan(4).expandX().fillX();
            nameLabel.setAlignment(Align.center);
            pad(4);
            prepare(this);
            addClickListener(this);
        }

        /**
         * BACK or ESCAPE stops the event, opens the exit confirmation, and returns true so nothing
         * else handles that key. Every other button returns false.
         */
        @Override
        public boolean consume(InputEvent event, int button) {
            if (button == Input.Keys.BACK || button == Input.Keys.ESCAPE) {
                event.stop();
                showExitTip();
                return true;
            }
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return getBounds(this);
        }

        /**
         * In dragon mode, the level and avatar come from the swordsman model and its artifact rid;
         * otherwise they come from the hero level and heroData resId. The avatar drawable changes
         * only when the res table has an entry for that id.
         */
        public void refreshInfo() {
            SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);

            levelLabel.setText(GameHelper.getText(
                    "tip_lv",
                    inDragonMode ? saveProfile.user.swordsmanModel.getLevel() : saveProfile.user.getHeroLevel()));
            nameLabel.setText(GameHelper.getHeroName());
            int resId = inDragonMode ? saveProfile.getSwordman().getArtifact(saveProfile.user.swordsmanModel.getLevel()).rid :  saveProfile.heroData.getByLevel(saveProfile.user.getHeroLevel()).resId;
            ResTable.ResInfo resInfo = saveProfile.res.getRes(resId);
            if (resInfo != null) {
                Assets ra = ServiceLocator.get().getInstance(Assets.class);
                avatar.setDrawable(ra.getSkin().getDrawable(resInfo.avatar));
            }
        }
    }

}
