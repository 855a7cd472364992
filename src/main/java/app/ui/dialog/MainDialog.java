/*
 * Builds and refreshes a tabbed scene2d dialog that shows the player's heroes, pets, store items,
 * artifacts, achievement tasks and several panels defined in other classes. All of it is read from
 * the SaveProfile held by ServiceLocator. initTabs creates a money bar and a TabPanel with ten tab
 * buttons, and the TabPanel gets its pages through tabHandler. onTabSelected and refreshCurrentTab
 * switch on the selected index to a refresh method for that page, and act calls refreshCurrentTab
 * about once a second so the widgets follow the save data. Several pages change their content with
 * the user's foreignLand flag, and the refresh methods reuse cells, hiding spare ones instead of
 * removing them.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.Map;

import app.battle.Assets;
import app.battle.Config;
import app.battle.DialogManager;
import app.battle.GameState;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.battle2.ArtifactStateResolver;
import app.battle2.HeroStateResolver;
import app.battle2.ProgressTask;
import app.battle2.ProgressTracker;
import app.battle2.SaveData;
import app.battle2.TriggerTracker;
import app.config.table.ArtifactTable2.ArtifactInfo;
import app.config.table.CardTable;
import app.config.table.EffectTable.Effect;
import app.config.table.PetTable2.PetInfo;
import app.config.table.PetTable2.PetLevel;
import app.config.table.SkillTable2.Skill;
import app.config.table.StoreTable.StoreItem;
import app.config.table.TaskTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.fashion.ui.shop.FashionShopPanel;
import app.gem.ui.GemWindow;
import app.layout.GridLayout;
import app.ui.hero.ArtifactCard;
import app.ui.hero.ArtifactCard2;
import app.ui.hero.AvatarSlot;
import app.ui.hero.EpicArtifactPanel;
import app.ui.hero.HeroCard;
import app.ui.hero.HeroPanel;
import app.ui.hero.LandProgressPanel;
import app.ui.hero.LevelUpButton;
import app.ui.hero.ShopWindow;
import app.ui.hero.PetInfoPanel;
import app.ui.hero.ShopItemView;
import app.ui.hero.SkillInfoPanel;
import app.ui.hero.SkillInfoPanel2;
import app.ui.hero.TabPanel;
import app.ui.hero2.DragonPanel;
import app.ui2.HitButton;
import app.util.ObfuscatedInt;
import app.util.UiUtils;
import game.track.TrackState;

/**
 * Tab dialog that also listens to its own TabPanel. Most fields are filled by the create methods,
 * and refreshHeroCards, refreshShopCells, refreshRoadSlots and refreshShopPanel read their page's
 * fields without a null check, so each of those pages must be created before its refresh runs.
 */
public class MainDialog extends GameDialog implements TabPanel.TabListener {
    /**
     * Fifteen ArtifactCard2 cells, three per row, filled in order from the profile's artTimes list
     * by refreshArtifactTab.
     */
    Table artifactSlots;
    /**
     * Page built by createArtifactTab. It stays null until switchLeftPanel first needs it, and
     * refreshTipLabel treats null as "not built" and skips it.
     */
    Table artifactTable;
    /**
     * Task grid pages for achievement categories 1 and 2. switchArtifactGrid builds each one on
     * first use.
     */
    Table artifactTabOne;
    Table artifactTabTwo;
    /**
     * Set to the store view whose item has parami1 equal to 3. If several items match, the last
     * one built is kept.
     */
    public ShopItemView dragonItem;
    HeroPanel heroPanel;
    /**
     * Shown only once isUfUnlocked(8) holds. refreshHeroCards collapses it by setting its cell
     * height and padding to zero.
     */
    LandProgressPanel heroSummary;
    Table heroRoot;
    Table heroGrid;
    /**
     * Twelve ArtifactCard cells, two per row, filled from the swordsman model's active skill
     * levels.
     */
    Table combatSkillSlots;
    Table combatSkillTable;
    ShopWindow shopPanel;
    /**
     * One row of thirteen EpicArtifactPanel cells inside a horizontally scrolling pane.
     */
    Table slotTable;
    /**
     * leftStack holds the task grid for the current mode. rightStack holds either the artifact
     * page or the combat skill page.
     */
    Stack leftStack;
    Stack rightStack;
    GridLayout artifactGridOne;
    GridLayout artifactGridTwo;
    GridLayout shopGrid;
    LevelUpButton artifactBanner;
    LevelUpButton combatSkillBanner;
    Label artifactTipLabel;
    Label combatSkillTipLabel;
    GemWindow battleView;
    FashionShopPanel skillPanel;
    DragonPanel dragonPanel;
    /**
     * Number of artTimes entries at the last refresh. A change triggers one relayout of
     * artifactSlots.
     */
    int artifactCount;
    ScrollPane artifactScroll;
    ScrollPane combatSkillScroll;
    /**
     * Number of combat cards filled at the last refresh, compared so that relayout happens only on
     * change.
     */
    int combatCount;
    /**
     * Number of visible epic panels at the last refresh.
     */
    int slotCount;
    /**
     * Created only the first time setNewTagVisible has to show it.
     */
    Image newTag;
    /**
     * Seconds since the last timed refresh in act.
     */
    float refreshTimer;
    TabPanel tabBar;
    DialogManager context;

    /**
     * Shows the new tag when any achievement task has reached its goal but is not at its last
     * step. The loop stops at the first such task. With no achievements, or none that qualify,
     * hasNew stays false and the tag is hidden.
     */
    private void refreshNewTag() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        boolean hasNew = false;
        for (ProgressTask task : profile.user.achievements.values()) {
            if (task.isReached() && !task.isMaxStep()) {
                hasNew = true;
                break;
            }
        }
        setNewTagVisible(hasNew);
    }

    /**
     * Builds the artifact page. A top bar holds the icon, the title, a wrapped tip label and the
     * purchase banner; below it are a title strip and fifteen reusable ArtifactCard2 cells, all
     * inside a vertical ScrollPane. Every card shares artifactSlotListener for its cost, and for
     * its tip as well when Config.showTips is set. The cards stay empty here; refreshArtifactTab
     * fills them.
     */
    private Table createArtifactTab() {
        Table panel = new Table();
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Table grid = new Table();
        grid.defaults().space(10f);
        // A new LabelStyle object, so assigning its background does not alter the skin's shared
        // label style.
        Label.LabelStyle mySkillStyle = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        // Skin.newDrawable returns a separate copy, so the minimum and padding widths set below
        // apply only to this label's background and not to other users of the same skin entry.
        mySkillStyle.background = skin.newDrawable("artifact_title_bg");
        mySkillStyle.background.setMinWidth(250f);
        mySkillStyle.background.setLeftWidth(25f);

        Table topBar = new Table();
        Drawable bg = skin.newDrawable("frame_bg1");
        UiUtils.prepareDrawable(bg);
        topBar.setBackground(bg);

        Label.LabelStyle tipStyle = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        tipStyle.background = skin.newDrawable("hpdmg_bg");
        tipStyle.background.setMinWidth(250f);
        tipStyle.background.setLeftWidth(30f);
        tipStyle.background.setRightWidth(10f);
        tipStyle.background.setTopHeight(10f);
        Image icon = new Image(skin.getDrawable("ic_artifact"), Scaling.fit);
        topBar.add(icon).pad(20f, 40f, 20f, 20f);

        Label skillLabel = new Label(GameHelper.getTextSafe("text_artifacts"), assets.getLabelStyle());
        topBar.add(skillLabel).center().padLeft(10f).padRight(30f);
        skillLabel.setColor(Color.valueOf("ffcb21"));
        artifactTipLabel = new Label(GameHelper.getTextSafe("tip_purchase_artifact"), tipStyle);
        // The fixed 640 by 80 cell gives the wrapped tip a known width to wrap against and a fixed
        // height.
        topBar.add(artifactTipLabel).size(640f, 80f).pad(8f);
        // Wrapping depends on the cell width set above. The text is drawn at 70% font size and
        // anchored at the top left of its box.
        artifactTipLabel.setWrap(true);
        artifactTipLabel.setFontScale(0.7f);
        artifactTipLabel.setAlignment(Align.topLeft);

        artifactBanner = new LevelUpButton();
        // expand and fill let the banner take whatever width the icon, title and tip leave in the
        // top bar.
        topBar.add(artifactBanner).expand().fill().pad(15f, 20f, 15f, 20f);
        artifactBanner.setCoinIcon(skin.getDrawable("longzu"));
        artifactBanner.setTitle(GameHelper.getTextSafe("text_purchase_next_artifact"));
        artifactBanner.showGreenBackground();
        artifactBanner.setLabelColor(Color.WHITE);
        artifactBanner.setLabelScale(0.9f);
        artifactBanner.addListener(new WorkerClickListener(this));

        // The top bar is 100 high, with 15 of side padding inside the grid.
        grid.add(topBar).expandX().fillX().pad(0, 15f, 0, 15f).height(100);
        grid.row();

        Label title = new Label(GameHelper.getTextSafe("text_my_artifacts"), mySkillStyle);
        grid.add(title).left().width(250f).height(40f).padLeft(7f);
        title.setAlignment(Align.left);
        grid.row();

        artifactSlots = new Table();
        grid.add(artifactSlots).expandX().fillX();
        artifactSlots.defaults().size(370f, 270f).space(10f);
        // A new row starts before indexes 3, 6, 9 and 12, which gives five rows of three. The i !=
        // 0 test keeps an empty row from being opened before the first card.
        for (int i = 0; i < 15; i++) {
            if (i != 0 && i % 3 == 0) {
                artifactSlots.row();
            }
            ArtifactCard2 card = new ArtifactCard2();
            card.addCostListener(artifactSlotListener);
            if (Config.showTips) {
                card.addTipListener(artifactSlotListener);
            }
            artifactSlots.add(card);
        }

        // Anchors the grid at the top, so a short grid sits at the top of the scroll area instead
        // of in its middle.
        grid.top();
        artifactScroll = new ScrollPane(grid);
        // The true, false arguments turn off horizontal scrolling and keep vertical scrolling.
        // Overscroll reaches 200 with a spring-back speed between 250 and 500.
        artifactScroll.setScrollingDisabled(true, false);
        artifactScroll.setupOverscroll(200f, 250f, 500f);
        panel.add(artifactScroll).expandX().fillX().height(550f).padTop(10f);
        return panel;
    }

    /**
     * Adds a SkillInfoPanel to artifactGridOne for each achievement task whose category is 1, in
     * the iteration order of getTasks().values(). The grid is wrapped in a vertical ScrollPane
     * 1140 wide and 550 high.
     */
    private Table createArtifactTabOne() {
        Table panel = new Table();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        artifactGridOne = new GridLayout(10, 2, true);
        artifactGridOne.setSpacing(10f, 10f);
        for (TaskTable.Task skill : profile.achievement.getTasks().values()) {
            if (skill.category != 1) {
                continue;
            }
            SkillInfoPanel panel2 = new SkillInfoPanel();
            panel2.setSkill(skill);
            artifactGridOne.addActor(panel2);
        }

        ScrollPane scroll = new ScrollPane(artifactGridOne);
        scroll.setScrollingDisabled(true, false);
        scroll.setupOverscroll(200f, 250f, 500f);
        panel.add(scroll).expandX().fillX().height(550f).padLeft(16f).padRight(16f).padTop(11).width(1140);
        return panel;
    }

    /**
     * Same as createArtifactTabOne, but for category 2 tasks and artifactGridTwo.
     * switchArtifactGrid decides which of the two is shown from foreignLand.
     */
    private Table createArtifactTabTwo() {
        Table panel = new Table();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        artifactGridTwo = new GridLayout(10, 2, true);
        artifactGridTwo.setSpacing(10f, 10f);
        for (TaskTable.Task skill : profile.achievement.getTasks().values()) {
            if (skill.category != 2) {
                continue;
            }
            SkillInfoPanel panel2 = new SkillInfoPanel();
            panel2.setSkill(skill);
            artifactGridTwo.addActor(panel2);
        }
        ScrollPane scroll = new ScrollPane(artifactGridTwo);
        scroll.setScrollingDisabled(true, false);
        scroll.setupOverscroll(200f, 250f, 500f);
        panel.add(scroll).expandX().fillX().height(550f).padLeft(16f).padRight(16f).padTop(11).width(1140);
        return panel;
    }

    /**
     * Wraps a FashionShopPanel that receives this dialog. refreshSkillPanel and onTabSelected
     * index 8 reach it through skillPanel.
     */
    final Actor createSkillPanel() {
        Table table = new Table();
        skillPanel = new FashionShopPanel(this);
        table.add(skillPanel).expand().fill().pad(5, 5, 0, 5).height(550).width(1140);
        return table;
    }

    /**
     * Builds thirteen EpicArtifactPanel cells in one row: six with types 1 to 6 and seven with
     * type 0, all sharing heroSlotListener. fillSlotsWithUnlocked then assigns artifact ids to the
     * panels from the sixth one onward. refreshArtifactSlots shows only panels whose type the user
     * owns. If the user has fewer than five epic artifacts, the panels keep these starting types.
     */
    final Actor createHeroPanel() {
        Table table = new Table();
        slotTable = new Table();
        slotTable.left();
        // 470 is only the starting width. refreshArtifactSlots later sets each cell to 490 when
        // its panel shows, or to 1 when it is hidden.
        slotTable.defaults().space(20f).expandY().fillY().width(470f);
        EpicArtifactPanel panel1 = new EpicArtifactPanel(1);
        slotTable.add(panel1);
        panel1.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel2 = new EpicArtifactPanel(2);
        slotTable.add(panel2);
        panel2.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel3 = new EpicArtifactPanel(3);
        slotTable.add(panel3);
        panel3.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel4 = new EpicArtifactPanel(4);
        slotTable.add(panel4);
        panel4.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel5 = new EpicArtifactPanel(5);
        slotTable.add(panel5);
        panel5.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel6 = new EpicArtifactPanel(6);
        slotTable.add(panel6);
        panel6.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel7 = new EpicArtifactPanel(0);
        slotTable.add(panel7);
        panel7.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel8 = new EpicArtifactPanel(0);
        slotTable.add(panel8);
        panel8.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel9 = new EpicArtifactPanel(0);
        slotTable.add(panel9);
        panel9.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel10 = new EpicArtifactPanel(0);
        slotTable.add(panel10);
        panel10.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel11 = new EpicArtifactPanel(0);
        slotTable.add(panel11);
        panel11.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel12 = new EpicArtifactPanel(0);
        slotTable.add(panel12);
        panel12.addSkillListener(heroSlotListener);
        EpicArtifactPanel panel13 = new EpicArtifactPanel(0);
        slotTable.add(panel13);
        panel13.addSkillListener(heroSlotListener);
        ScrollPane scroll = new ScrollPane(slotTable);
        // Unlike the other pages, this pane scrolls horizontally and not vertically, because the
        // panels sit in a single row.
        scroll.setScrollingDisabled(false, true);
        scroll.setupOverscroll(200f, 250f, 500f);
        table.add(scroll).width(1140).height(550).padLeft(10f).padRight(10f).padTop(10f);
        // Must run after the thirteen cells exist, since it walks slotTable's cells.
        fillSlotsWithUnlocked();
        return table;
    }

    final Actor createShopPanel() {
        Table table = new Table();
        shopPanel = new ShopWindow(this);
        table.add(shopPanel).expand().fill().pad(15f, 10f, 0f, 10f).width(1140);
        return table;
    }

    /**
     * dragonPanel is refreshed for index 9 in both onTabSelected and refreshCurrentTab. The
     * ScrollPane scrolls vertically only.
     */
    final Actor createDragonPanel() {
        Table table = new Table();
        dragonPanel = new DragonPanel(this);
        ScrollPane scroll = new ScrollPane(dragonPanel);
        scroll.setScrollingDisabled(true, false);
        table.add(scroll).pad(5, 5, 0, 5).height(550).width(1140);
        return table;
    }

    /**
     * Counterpart of createArtifactTab, used by switchLeftPanel when foreignLand is set. Its
     * banner shows the longyu icon, and refreshCombatSkillSlots later sets the cost from
     * nextUnlimitWave. It holds twelve ArtifactCard cells that all share combatSlotListener for
     * upgrades.
     */
    private Table createCombatSkillTab() {
        Table panel = new Table();
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Table grid = new Table();
        grid.defaults().space(10f);
        Label.LabelStyle mySkillStyle = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        mySkillStyle.background = skin.newDrawable("artifact_title_bg");
        mySkillStyle.background.setMinWidth(250f);
        mySkillStyle.background.setLeftWidth(25f);

        Table topBar = new Table();
        Drawable bg = skin.newDrawable("frame_bg1");
        UiUtils.prepareDrawable(bg);
        topBar.setBackground(bg);

        Label.LabelStyle tipStyle = new Label.LabelStyle(assets.getFont(), Color.WHITE);
        tipStyle.background = skin.newDrawable("hpdmg_bg");
        tipStyle.background.setMinWidth(250f);
        tipStyle.background.setLeftWidth(30f);
        tipStyle.background.setRightWidth(10f);
        tipStyle.background.setTopHeight(10f);
        Image icon = new Image(skin.getDrawable("ic_artifact"), Scaling.fit);
        topBar.add(icon).pad(20f, 40f, 20f, 20f);

        Label skillLabel = new Label(GameHelper.getTextSafe("text_artifacts"), assets.getLabelStyle());
        topBar.add(skillLabel).center().padLeft(10f).padRight(30f);
        skillLabel.setColor(Color.valueOf("ffcb21"));
        combatSkillTipLabel = new Label(GameHelper.getTextSafe("tip_purchase_artifact"), tipStyle);
        topBar.add(combatSkillTipLabel).size(640f, 80f).pad(8f);
        combatSkillTipLabel.setWrap(true);
        combatSkillTipLabel.setFontScale(0.7f);
        combatSkillTipLabel.setAlignment(Align.topLeft);

        combatSkillBanner = new LevelUpButton();
        topBar.add(combatSkillBanner).expand().fill().pad(15f, 20f, 15f, 20f);
        combatSkillBanner.setCoinIcon(skin.getDrawable("longyu"));
        combatSkillBanner.setTitle(GameHelper.getTextSafe("tip_purchase_new_combat_skill"));
        combatSkillBanner.showGreenBackground();
        combatSkillBanner.setLabelColor(Color.WHITE);
        combatSkillBanner.setLabelScale(0.9f);
        combatSkillBanner.addListener(new ExitListener(this));

        grid.add(topBar).expandX().fillX().pad(0, 15f, 0, 15f).height(100);
        grid.row();

        Label title = new Label(GameHelper.getTextSafe("text_my_artifacts"), mySkillStyle);
        grid.add(title).left().width(250f).height(40f).padLeft(7f);
        title.setAlignment(Align.left);
        grid.row();
        combatSkillSlots = new Table();
        grid.add(combatSkillSlots).expandX().fillX();
        combatSkillSlots.defaults().size(560f, 200f).space(10f);
        // A row break comes before each even index after 0, which gives six rows of two cards.
        for (int i = 0; i < 12; i++) {
            if (i != 0 && i % 2 == 0) {
                combatSkillSlots.row();
            }
            ArtifactCard card = new ArtifactCard();
            card.addUpgradeListener(combatSlotListener);
            combatSkillSlots.add(card);
        }

        grid.top();
        combatSkillScroll = new ScrollPane(grid);
        combatSkillScroll.setScrollingDisabled(true, false);
        combatSkillScroll.setupOverscroll(200f, 250f, 500f);
        panel.add(combatSkillScroll).expandX().fillX().height(550f).padTop(10f);
        return panel;
    }

    /**
     * Refreshes only the task grid for the current mode: artifactGridTwo when foreignLand is set,
     * otherwise artifactGridOne. A grid that was never built is skipped. Each child is cast to
     * SkillInfoPanel, which matches what the create methods add to these grids.
     */
    private void refreshSkillPanels() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (profile.user.foreignLand) {
            if (artifactGridTwo != null) {
                Array<Actor> tmp = artifactGridTwo.getChildren();
                for (int i = 0; i < tmp.size; i++) {
                    SkillInfoPanel panel = (SkillInfoPanel) tmp.get(i);
                    panel.refresh();
                }
            }
        } else {
            if (artifactGridOne != null) {
                Array<Actor> tmp = artifactGridOne.getChildren();
                for (int i = 0; i < tmp.size; i++) {
                    SkillInfoPanel panel = (SkillInfoPanel) tmp.get(i);
                    panel.refresh();
                }
            }
        }
    }

    /**
     * Refreshes the right-stack page that matches foreignLand and skips it if it was never built.
     * In foreignLand mode the tip is formatted with the hero name before the combat cards are
     * filled again.
     */
    private void refreshTipLabel() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (profile.user.foreignLand) {
            if (combatSkillTable != null) {
                combatSkillTipLabel.setText(GameHelper.getText("tip_swordman_skill",
                        new Object[]{GameHelper.getHeroName()}));
                refreshCombatSkillSlots();
            }
        } else {
            if (artifactTable != null) {
                artifactTipLabel.setText(GameHelper.getTextSafe("tip_purchase_artifact"));
                refreshArtifactTab();

            }
        }
    }

    /**
     * Sets the banner from computeArtifactBonus and the user's longzhu. A negative cost means the
     * maximum is reached, shown as a gray banner with the max text. Otherwise the banner is green
     * when the cost is at most the balance and gray when it is not; for example, a cost of 500
     * with 300 longzhu gives a gray banner showing 500.
     */
    private void refreshArtifactTab() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        int purchase = profile.user.computeArtifactBonus();
        long money = profile.user.getLongzhu();
        if (purchase < 0) {
            artifactBanner.showGrayBackground();
            artifactBanner.setCostText(GameHelper.getTextSafe("text_max"));
        } else {
            if (purchase <= money) {
                artifactBanner.showGreenBackground();
            } else {
                artifactBanner.showGrayBackground();
            }
            artifactBanner.setCostText(GameHelper.formatCurrency(purchase));
        }

        Array<Cell> cells = artifactSlots.getCells();
        IntArray array = profile.user.artTimes;
        int i = 0;
        // i advances for every artTimes entry. A card is filled only when its index is below the
        // cell count and the id resolves to a skill. The next loop then hides cards from
        // artTimes.size onward, and it does nothing when artTimes has more entries than there are
        // cells.
        while (i < array.size) {
            int id = array.get(i);
            Skill skill = profile.artifact.getSkill(id);
            if (i < cells.size && skill != null) {
                ArtifactCard2 card = (ArtifactCard2) cells.get(i).getActor();
                card.setVisible(true);
                card.setItem(skill);
            }
            i++;
        }
        while (i < cells.size) {
            cells.get(i).getActor().setVisible(false);
            i++;
        }
        // Relayout runs only when the count changes, so the once-a-second refresh does not
        // invalidate the layout every time.
        if (artifactCount != array.size) {
            artifactCount = array.size;
            artifactSlots.invalidateHierarchy();
        }
    }

    private void refreshSkillPanel() {
        if (skillPanel != null) {
            skillPanel.refresh();
        }
    }

    /**
     * For each EpicArtifactPanel cell, shows and refreshes the panel when the user owns its
     * artifact type and widens the cell to 490. Otherwise it hides the panel and shrinks the cell
     * to width 1. Cells holding other actors are skipped, and nothing happens before the hero
     * panel page is built.
     */
    private void refreshArtifactSlots() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (slotTable == null) {
            return;
        }
        Array<Cell> cells = slotTable.getCells();
        int i = 0;
        int count = 0;
        while (i < cells.size) {
            Cell cell = cells.get(i);
            Actor actor = cell.getActor();
            if (actor != null && actor instanceof EpicArtifactPanel) {
                EpicArtifactPanel panel = (EpicArtifactPanel) actor;
                int type = panel.getArtifactType();
                if (profile.user.hasEpicArtifact(type)) {
                    panel.setVisible(true);
                    panel.refresh();
                    cell.width(490f);
                    count++;
                } else {
                    panel.setVisible(false);
                    cell.width(1f);
                }
            }
            i++;
        }
        // The hierarchy is invalidated only when the visible count differs from the previous
        // refresh.
        if (slotCount != count) {
            slotCount = count;
            slotTable.invalidateHierarchy();
        }
    }

    private void refreshBattleView() {
        if (battleView != null) {
            battleView.clearAll();
        }
    }

    /**
     * Refreshes heroPanel and then shows or collapses heroSummary depending on isUfUnlocked(8).
     * Next it sets each hero skill card. A card whose skill the resolver already has shows level
     * 0. Otherwise the card shows its level when that level is at most getMaxPage, and is hidden
     * with a zero-height cell when it is not; for example, level 4 with max page 3 hides the card.
     */
    private void refreshHeroCards() {
        heroPanel.refresh();

        HeroStateResolver resolver = ServiceLocator.get().getInstance(HeroStateResolver.class);
        ProgressTracker progressTracker = ServiceLocator.get().getInstance(ProgressTracker.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (profile.user.isUfUnlocked(8)) {
            // The visibility checks make the cell resizing run only when the state changes.
            if (!heroSummary.isVisible()) {
                heroSummary.setVisible(true);
                heroRoot.getCell(heroSummary).height(95f).pad(0f, 5f, 0f, 5f);
            }
            heroSummary.refreshProgress();
        } else {
            if (heroSummary.isVisible()) {
                heroRoot.getCell(heroSummary).height(0f).pad(0f, 0f, 0f, 0f);
                heroSummary.setVisible(false);
            }
        }
        for (int i = 0, n = heroCards.size; i < n; i++) {
            SkillInfoPanel2 card = heroCards.get(i);
            // The Effect was stored on the card as its user object by createHeroTab.
            Effect effect = (Effect) card.getUserObject();
            Cell cell = heroGrid.getCell(card);
            if (resolver.hasSkill(effect.id)) {
                card.setLevel(0);
                cell.height(130f);
                card.setVisible(true);
            } else {
                int level = resolver.getSkillLevel(effect.id);
                if (level <= progressTracker.getMaxPage()) {
                    card.setVisible(true);
                    card.setLevel(level);
                    cell.height(130f);
                } else {
                    card.setVisible(false);
                    cell.height(0f);
                }
            }
        }
    }

    /**
     * Sets each store view's visibility from its item's category and foreignLand, then refreshes
     * every view. Category 3 follows the item's pet: type 1 shows only outside foreignLand and
     * other types only inside it, and a missing pet leaves visibility unchanged. Category 2 is
     * hidden in foreignLand and category 8 outside it. Categories 11 and 12 show only in
     * foreignLand, and all other categories show.
     */
    private void refreshShopCells() {
        Array<Actor> children = shopGrid.getChildren();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        for (int i = 0; i < children.size; i++) {
            ShopItemView view = (ShopItemView) children.get(i);
            StoreItem item = view.getItem();
            if (item.category == 3) {
                PetInfo pet = profile.petData.getPet(item.parami1);
                if (pet != null) {
                    boolean visible;
                    if (pet.type == 1) {
                        visible = !profile.user.foreignLand;
                    } else {
                        visible = profile.user.foreignLand;
                    }
                    view.setVisible(visible);
                }
            } else if ((item.category == 2 && profile.user.foreignLand) ||
                    (item.category == 8 && !profile.user.foreignLand)) {
                view.setVisible(false);
            } else {
                view.setVisible(true);
                if (item.category == 11 || item.category == 12) {
                    view.setVisible(profile.user.foreignLand);
                }
            }
            view.refresh();
        }
        // show sets pendingRefresh, so the shop grid is laid out again once after each showing
        // instead of on every timed refresh.
        if (pendingRefresh) {
            pendingRefresh = false;
            shopGrid.invalidateHierarchy();
        }
    }

    boolean pendingRefresh;

    private void refreshShopPanel() {
        shopPanel.refresh();
    }

    /**
     * Opens the store detail dialog through the DialogManager given to the constructor.
     */
    private void onStoreItemClicked(StoreItem item) {
        context.showStoreDetailDialog(item);
    }

    /**
     * Gdx.app.postRunnable runs the tip on the render thread before the next frame, not inside the
     * caller.
     */
    private void postMessage(String text, Color color) {
        Gdx.app.postRunnable(new ShowTipRunnable(this, text, color));
    }

    /**
     * Puts heroes on the three road HeroCards from topSlot, middleSlot and bottomSlot, or from the
     * *2 slots in foreignLand. A nonzero slot whose hero is unavailable shows hero 0 instead. Then
     * it sizes the avatar cell and fills pet panels in roadCells for owned category 3 store items,
     * reusing existing cells and appending new ones when more are needed.
     */
    private void refreshRoadSlots() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        SaveData user = profile.user;
        if (!user.foreignLand) {
            int top = user.topSlot;
            if (top != 0 && user.isHeroUnavailable(top)) {
                roadTopTitle.setHero(0);
            } else {
                roadTopTitle.setHero(profile.user.topSlot);
            }
            SaveData middleUser = profile.user;
            int middle = middleUser.middleSlot;
            if (middle != 0 && middleUser.isHeroUnavailable(middle)) {
                roadMiddleTitle.setHero(0);
            } else {
                roadMiddleTitle.setHero(profile.user.middleSlot);
            }
            SaveData bottomUser = profile.user;
            int bottom = bottomUser.bottomSlot;
            // The same rule as top and middle, with the test reversed: an id of 0, or a hero that
            // is available, keeps the slot value.
            if (bottom == 0 || !bottomUser.isHeroUnavailable(bottom)) {
                roadBottomTitle.setHero(profile.user.bottomSlot);
            } else {
                roadBottomTitle.setHero(0);
            }
        } else {
            int top = user.topSlot2;
            if (top != 0 && user.isHeroUnavailable(top)) {
                roadTopTitle.setHero(0);
            } else {
                roadTopTitle.setHero(profile.user.topSlot2);
            }
            SaveData middleUser = profile.user;
            int middle = middleUser.middleSlot2;
            if (middle != 0 && middleUser.isHeroUnavailable(middle)) {
                roadMiddleTitle.setHero(0);
            } else {
                roadMiddleTitle.setHero(profile.user.middleSlot2);
            }
            SaveData bottomUser = profile.user;
            int bottom = bottomUser.bottomSlot2;
            if (bottom == 0 || !bottomUser.isHeroUnavailable(bottom)) {
                roadBottomTitle.setHero(profile.user.bottomSlot2);
            } else {
                roadBottomTitle.setHero(0);
            }
        }
        // When avatars are off, the cell is sized to 0 and hidden instead of removed, so getCell
        // still finds it on the next refresh.
        Cell cell = roadHeader.getCell(avatarSlot);
        if (profile.user.avatarEnabled) {
            cell.size(130f, 120f);
            cell.getActor().setVisible(true);
            avatarSlot.setAvatar(profile.user.avatarId);
        } else {
            cell.size(0f);
            cell.getActor().setVisible(false);
        }
        roadHeader.invalidateHierarchy();
        IntMap<ObfuscatedInt> pets = profile.user.dragons;
        Array<StoreItem> items = profile.store.getItems();
        Array<Cell> cells = roadCells.getCells();
        int index = 0;
        // Walks the store items from last to first, so the pet of the last matching item takes the
        // first panel.
        for (int i = items.size - 1; i >= 0; i--) {
            StoreItem item = items.get(i);
            if (item.category == 3 && pets.containsKey(item.parami1)) {
                PetInfo pet = profile.petData.getPet(item.parami1);
                // Outside foreignLand every owned pet is listed; in foreignLand only pets of type
                // 2 are.
                if (!profile.user.foreignLand || pet.type == 2) {
                    if (index < cells.size) {
                        PetInfoPanel panel = (PetInfoPanel) cells.get(index).getActor();
                        panel.setVisible(true);
                        panel.updateData(pet);
                    } else {
                        Actor panel = new PetInfoPanel(null);
                        panel.addListener(roadCellListener);
                        roadCells.row();
                        roadCells.add(panel).expandX().fillX().height(110f).padBottom(15f);
                    }
                    index++;
                }
            }
        }
        SaveData foreignUser = profile.user;
        // In foreignLand, the flameModel's current pet takes the next panel after the store-listed
        // pets, provided its id is not 0.
        if (foreignUser.foreignLand) {
            int petId = foreignUser.flameModel.currentDragon;
            if (petId != 0) {
                PetInfo pet = profile.petData.getPet(petId);
                if (index < cells.size) {
                    PetInfoPanel panel = (PetInfoPanel) cells.get(index).getActor();
                    panel.setVisible(true);
                    panel.updateData(pet);
                } else {
                    Actor panel = new PetInfoPanel(null);
                    panel.addListener(roadCellListener);
                    roadCells.row();
                    roadCells.add(panel).expandX().fillX().height(110f).padBottom(15f);
                }
                index++;
            }
        }
        // Leftover panels are hidden but kept, so later refreshes can reuse them.
        for (; index < cells.size; index++) {
            cells.get(index).getActor().setVisible(false);
        }
    }

    /**
     * The first time the tag must show, an image is created at the fixed content-table position
     * (544, 655). Hiding a tag that was never created does nothing.
     */
    private void setNewTagVisible(boolean visible) {
        if (visible) {
            if (newTag == null) {
                newTag = new Image(skin.getDrawable("tip_new"));
                newTag.pack();
                newTag.setPosition(544f, 655f);
                newTag.setVisible(false);
                getContentTable().addActor(newTag);
            }
            newTag.setVisible(true);
        } else if (newTag != null) {
            newTag.setVisible(false);
        }
    }

    /**
     * Creates the money bar as a free actor, 1140 by 40 at (30, 562), and a TabPanel that takes
     * its pages from tabHandler. Ten tab buttons are added in index order 0 to 9, which matches
     * the switch cases in onTabSelected and refreshCurrentTab. The epic artifact tab button shows
     * only when the user has at least one epic artifact.
     */
    private void initTabs() {
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        moneyBar = new MoneyBar();
        moneyBar.setSize(1140f, 40f);
        moneyBar.setPosition(30f, 562f);
        tabBar = new TabPanel(tabHandler);
        tabBar.setTabListener(this);
        tabBar.addTab(heroTab = new HitButton(skin.getDrawable("tab_hero_nomal"), null,
                skin.getDrawable("tab_hero_select")));
        tabBar.addTab(dragonTab = new HitButton(skin.getDrawable("tab_dragon_nomal"), null,
                skin.getDrawable("tab_dragon_select")));
        tabBar.addTab(shopTab = new HitButton(skin.getDrawable("tab_shop_nomal"), null,
                skin.getDrawable("tab_shop_select")));
        tabBar.addTab(artifactTab = new HitButton(skin.getDrawable("tab_artifact_nomal"), null,
                skin.getDrawable("tab_artifact_select")));
        tabBar.addTab(achievementTab = new HitButton(skin.getDrawable("tab_achievement_nomal"), null,
                skin.getDrawable("tab_achievement_select")));
        tabBar.addTab(ballTab = new HitButton(skin.getDrawable("tab_ball_nomal"), null,
                skin.getDrawable("tab_ball_select")));
        tabBar.addTab(epicArtifactTab = new HitButton(skin.getDrawable("tab_epic_artifact_nomal"), null,
                skin.getDrawable("tab_epic_artifact_select")));
        tabBar.addTab(gemTab = new HitButton(skin.getDrawable("tab_gem_normal"), null,
                skin.getDrawable("tab_gem_select")));
        tabBar.addTab(clothesTab = new HitButton(skin.getDrawable("tab_clothes_nomal"), null,
                skin.getDrawable("tab_clothes_select")));
        tabBar.addTab(cosmosTab = new HitButton(skin.getDrawable("tab_cosmos_nomal"), null,
                skin.getDrawable("tab_cosmos_select")));
        epicArtifactTab.setVisible(profile.user.epicArtifacts.size > 0);
        addActor(moneyBar);
        setContent(tabBar, 0f, 5f, 0f, 5f);
        // The tabs act at once; the dialog has no confirm or cancel button, only its close button.
        clearButtons();
        setMinSize(1200f, 650f);
        // onTabSelected reads moneyBar and tabBar, so both are assigned before the first
        // selection.
        tabBar.selectTab(0);
        setCloseButtonVisible(true);
    }

    /**
     * Buys a random artifact when computeArtifactBonus gives a cost above 0 and the longzhu
     * balance covers it; a cost of 0 or less does nothing here. It stops if spendLongzhuDst
     * reports failure. After artifact state is resolved, a type 1 artifact refreshes hero dps, and
     * a type 6 artifact refreshes weapon skin and marker on all three defenders. The page, sound
     * and two EventBus posts follow.
     */
    protected void onArtifactUpgrade() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        int purchaseNow = profile.user.computeArtifactBonus();
        long money = profile.user.getLongzhu();
        if (purchaseNow > 0 && money >= purchaseNow) {
            if (!profile.user.spendLongzhuDst(purchaseNow, 2)) {
                return;
            }
            Skill sk = profile.user.pickRandomArtifact();
            ServiceLocator.get().getInstance(ArtifactStateResolver.class).resolve();
            if (sk.type == 1) {
                GameHelper.refreshHeroDps();
            } else if (sk.type == 6) {
                GameHelper.refreshWeaponSkin(GameState.topDefender);
                GameHelper.refreshWeaponSkin(GameState.middleDefender);
                GameHelper.refreshWeaponSkin(GameState.bottomDefender);
                GameHelper.refreshMarker(GameState.topDefender);
                GameHelper.refreshMarker(GameState.middleDefender);
                GameHelper.refreshMarker(GameState.bottomDefender);
            }

            refreshCurrentTab();
            ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_upgrade_artifact.mp3");
            ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
            ServiceLocator.get().getInstance(EventBus.class).post(1033, artifactBanner);
        }
    }

    /**
     * Same pattern for buying a combat skill: the cost comes from nextUnlimitWave and is paid in
     * longyu. The click sound plays as soon as the price is affordable. A skill is picked only
     * after spendLongyu succeeds, and a key of 0 skips unlocking, the page refresh, the sound and
     * the TrackState load.
     */
    protected void onSkillPurchase() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        int purchaseNow = profile.user.nextUnlimitWave();
        long longyu = profile.user.getLongyu();
        if (purchaseNow > 0 && purchaseNow <= longyu) {
            ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
            if (profile.user.spendLongyu(purchaseNow, 1)) {
                int key = profile.user.swordsmanModel.pickRandomSkill();
                if (key != 0) {
                    profile.user.swordsmanModel.unlockSkill(key);
                    refreshCurrentTab();
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_sword_skill.mp3");
                    ServiceLocator.get().getInstance(TrackState.class).load();
                }
            }
        }
    }

    /**
     * Invalidates the tab bar and the dialog's own layout and lays out the tab row again.
     */
    public void invalidateAll() {
        tabBar.invalidateHierarchy();
        tabBar.invalidate();
        tabBar.refreshTabs();
        invalidate();
        invalidateHierarchy();
    }

    /**
     * Updates the money bar and then the page for the selected index. Index 8 has no case here, so
     * for it only the common steps after the switch run. Afterwards the epic artifact entry
     * (getPage(6)) is matched to epicArtifacts ownership, entry 9 is shown through showDragonBadge
     * once isUfUnlocked(16) holds, and the new tag is updated.
     */
    public void refreshCurrentTab() {
        int tabIndex = tabBar.getSelectedIndex();
        moneyBar.refreshValues();
        switch (tabIndex) {
            case 0:
                refreshHeroCards();
                break;
            case 1:
                refreshRoadSlots();
                break;
            case 2:
                refreshShopCells();
                break;
            case 3:
                refreshTipLabel();
                break;
            case 4:
                refreshSkillPanels();
                break;
            case 5:
                refreshShopPanel();
                break;
            case 6:
                refreshArtifactSlots();
                break;
            case 7:
                refreshBattleView();
                break;
            case 9:
                if (dragonPanel != null) {
                    dragonPanel.refresh();
                }
                break;
            default:
                break;
        }
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        Actor tab7 = tabBar.getPage(6);
        // The tab is touched only when ownership and visibility disagree, so refreshTabs does not
        // run every second.
        if (tab7.isVisible() != profile.user.epicArtifacts.size > 0) {
            tab7.setVisible(profile.user.epicArtifacts.size > 0);
            // The tab row places only the visible tabs, so it is laid out again, as for tab 10.
            tabBar.refreshTabs();
        }
        Actor tab10 = tabBar.getPage(9);
        if (profile.user.isUfUnlocked(16)) {
            // showDragonBadge also lays out the tab row again, so it is called only while entry 9
            // is still hidden.
            if (!tab10.isVisible()) {
                showDragonBadge();
            }
        } else {
            tab10.setVisible(false);
        }
        refreshNewTag();
    }

    /**
     * A row of currency icons and labels at the top of the dialog. act reads the save data again
     * every half second. setSpecialMode swaps the first three icons and their values for the
     * alternate currencies.
     */
    private class MoneyBar extends Table {
        Image coinIcon;
        Label goldLabel;
        Image diamondIcon;
        Label diamondLabel;
        Image ticketIcon;
        Label ticketLabel;
        Label fragmentGoldLabel;
        Label fragmentSilverLabel;
        Label fragmentParkLabel;
        Label dressLabel;
        float animTimer;
        /**
         * Starts false, so a first setSpecialMode(false) returns at once with the normal icons
         * already in place.
         */
        boolean special;

        public MoneyBar() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            Drawable bg = skin.getDrawable("money_tab_bg");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

            add(coinIcon = new Image(skin.getDrawable("coin"), Scaling.fit)).size(25f).padRight(10)
                    .padLeft(15);
            // Each amount label is 120 wide and drawn at 70% font size, next to a 25-size icon.
            add(goldLabel = new Label(GameHelper.formatCurrency(profile.user.getMoney()), assets.getLabelStyle())).width(120);
            goldLabel.setFontScale(0.7f);
            add(diamondIcon = new Image(skin.getDrawable("diamond"), Scaling.fit)).size(25f).padLeft(10)
                    .padRight(10);
            add(diamondLabel = new Label(GameHelper.formatCurrency((long) profile.user.getDiamond()),
                    assets.getLabelStyle())).width(120);
            diamondLabel.setFontScale(0.7f);
            add(ticketIcon = new Image(skin.getDrawable("longzu"), Scaling.fit)).size(25f).padLeft(10)
                    .padRight(10);
            add(ticketLabel = new Label(GameHelper.formatCurrency(profile.user.getLongzhu()), assets.getLabelStyle())).width(120);
            ticketLabel.setFontScale(0.7f);

            add(new Image(skin.getDrawable("fragment_golden"), Scaling.fit)).size(25f).padLeft(10)
                    .padRight(10);
            add(fragmentGoldLabel = new Label(GameHelper.formatCurrency((long) profile.user.getFragments()),
                    assets.getLabelStyle())).width(120);
            fragmentGoldLabel.setFontScale(0.7f);
            add(new Image(skin.getDrawable("fragment_park"), Scaling.fit)).size(25f).padLeft(10)
                    .padRight(10);
            add(fragmentParkLabel = new Label(GameHelper.formatCurrency((long) profile.user
                    .getItemCount(5002)), assets.getLabelStyle())).width(120);
            fragmentParkLabel.setFontScale(0.7f);
            add(new Image(skin.getDrawable("fragment_silver"), Scaling.fit)).size(25f).padLeft(10)
                    .padRight(10);
            add(fragmentSilverLabel = new Label(GameHelper.formatCurrency((long) profile.user
                    .getItemCount(5003)), assets.getLabelStyle())).width(120);
            fragmentSilverLabel.setFontScale(0.7f);
            add(new Image(skin.getDrawable("coin_dress"), Scaling.fit)).size(25f).padLeft(10)
                    .padRight(10);
            add(dressLabel = new Label(GameHelper.formatCurrency((long) profile.user
                    .getItemCount(1008)), assets.getLabelStyle())).width(120);
            dressLabel.setFontScale(0.7f);
            // An empty expanding cell at the end pushes every entry to the left edge.
            add().expandX();
        }

        /**
         * Does nothing when the mode is unchanged. Otherwise it swaps the coin, diamond and ticket
         * icons (scoin, diamond_pink and longyu in special mode) and reads the values again.
         */
        public void setSpecialMode(boolean special) {
            if (this.special == special) {
                return;
            }
            this.special = special;
            coinIcon.setDrawable(special ? skin.getDrawable("scoin") : skin.getDrawable("coin"));
            diamondIcon.setDrawable(special ? skin.getDrawable("diamond_pink") : skin.getDrawable("diamond"));
            ticketIcon.setDrawable(special ? skin.getDrawable("longyu") : skin.getDrawable("longzu"));
            refreshValues();
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            animTimer += delta;
            // Subtracting 0.5 instead of zeroing keeps the cadence steady. For example, an
            // accumulated 0.6 triggers an update and leaves 0.1 toward the next one.
            if (animTimer > 0.5f) {
                animTimer -= 0.5f;
                refreshValues();
            }
        }

        /**
         * Takes coin, pink diamond and longyu in special mode, or money, diamond and longzhu
         * otherwise. The diamond count uses a US NumberFormat with grouping, so 12345 shows as
         * 12,345.
         */
        public void refreshValues() {
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            int diamond;
            long longzhu;
            if (special) {
                diamond = profile.user.getPinkDiamond();
                longzhu = profile.user.getLongyu();
                goldLabel.setText(GameHelper.formatCurrency(profile.user.getCoin()));
            } else {
                diamond = profile.user.getDiamond();
                longzhu = profile.user.getLongzhu();
                goldLabel.setText(GameHelper.formatCurrency(profile.user.getMoney()));
            }
            diamondLabel.setText(NumberFormat.getInstance(Locale.US).format(diamond));
            // small amounts are shown unformatted
            if (longzhu < 10000L) {
                ticketLabel.setText(String.valueOf(longzhu));
            } else {
                ticketLabel.setText(GameHelper.formatCurrency(longzhu));
            }

            fragmentGoldLabel.setText(GameHelper.formatCurrency((long) profile.user.getFragments()));
            fragmentParkLabel.setText(GameHelper.formatCurrency((long) profile.user.getItemCount(5002)));
            fragmentSilverLabel.setText(GameHelper.formatCurrency((long) profile.user.getItemCount(5003)));
            // This refresh shows the dress count with String.valueOf, while the constructor
            // formats it with formatCurrency.
            dressLabel.setText(String.valueOf(profile.user.getItemCount(1008)));

        }
    }

    /**
     * Cards built by createHeroTab in grid order. Each one carries its Effect as its user object.
     */
    Array<SkillInfoPanel2> heroCards;

    /**
     * context is stored before initTabs, so any page building it starts can already use it, as
     * createDragonTab does through context.getGame().
     */
    public MainDialog(DialogManager context) {
        super(context.getSkin());
        this.context = context;
        initTabs();
    }

    /**
     * Plays the shop window effect, but only if that page has been built.
     */
    public void onShow() {
        if (null != shopPanel) {
            shopPanel.playEffect();
        }
    }

    /**
     * Makes entry 9 visible and lays out the tab row again so it takes a place.
     */
    public void showDragonBadge() {
        Actor tab10 = tabBar.getPage(9);
        tab10.setVisible(true);
        tabBar.refreshTabs();
        tabBar.invalidateHierarchy();
    }

    /**
     * The shop window's forge hooks follow the dialog: pause starts, resume confirms and close
     * cancels. Each is skipped while the page is unbuilt.
     */
    public void onPause() {
        if (shopPanel != null) {
            this.shopPanel.startForge();
        }
    }

    public void onResume() {
        if (shopPanel != null) {
            this.shopPanel.confirmForge();
        }
    }

    public void onClose() {
        if (shopPanel != null) {
            this.shopPanel.cancelForge();
        }
    }

    public void fillSlotsWithUnlocked() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (slotTable == null) {
            return;
        }
        if (profile.user.epicArtifacts.size < 5) {
            return;
        }

        // The IntArray comes from Pools and is freed at the end. clear is needed because a pooled
        // IntArray is not reset and may still hold earlier values.
        IntArray array = Pools.obtain(IntArray.class);
        array.clear();
        array.addAll(profile.user.leList);
        TriggerTracker tracker = ServiceLocator.get().getInstance(TriggerTracker.class);
        for (ArtifactInfo info : profile.epicArtifacts.getArtifacts().values()) {
            if (info.goldenFragment > 0 && !array.contains(info.id)) {
                if (info.trigger != 0) {
                    if (!tracker.isTriggered(info.trigger)) {
                        continue;
                    }
                }
                array.add(info.id);
                if (!profile.user.hasEpicArtifact(info.id)) {
                    profile.user.epicArtifacts.put(info.id, new ObfuscatedInt(0));
                }
            }
        }
        Array<Cell> cells = slotTable.getCells();
        int i = 0;
        int cell = 0;
        int next = 0;
        while (i < cells.size) {
            Cell cell2 = cells.get(i);
            Actor actor = cell2.getActor();
            if (actor != null && actor instanceof EpicArtifactPanel) {
                EpicArtifactPanel panel = (EpicArtifactPanel) actor;
                cell++;
                // the first five panels keep their fixed artifact types
                if (cell > 5) {
                    // When the ids run out, the loop stops and the remaining panels keep their
                    // previous type. For example, with 3 ids, panels 6 to 8 take them and panels 9
                    // to 13 are unchanged.
                    if (next < array.size) {
                        panel.setArtifactType(array.get(next));
                        next++;
                    } else {
                        break;
                    }
                }

            }
            i++;
        }
        Pools.free(array);
        // Shows or hides the panels according to their new types.
        refreshArtifactSlots();
    }

    /**
     * Puts the task grid for the current mode into leftStack, building it on first use, and hides
     * the other grid. Calling remove before add moves the table to the top of the Stack instead of
     * adding it twice, since a Stack draws later children over earlier ones.
     */
    public void switchArtifactGrid() {
        if (leftStack == null) {
            return;
        }
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (profile.user.foreignLand) {
            if (artifactTabTwo == null) {
                artifactTabTwo = createArtifactTabTwo();
            }
            artifactTabTwo.remove();
            leftStack.add(artifactTabTwo);
            if (!artifactTabTwo.isVisible()) {
                artifactTabTwo.setVisible(true);
            }
            if (artifactTabOne != null) {
                artifactTabOne.setVisible(false);
            }
        } else {
            if (artifactTabOne == null) {
                artifactTabOne = createArtifactTabOne();
            }
            artifactTabOne.remove();
            leftStack.add(artifactTabOne);
            if (!artifactTabOne.isVisible()) {
                artifactTabOne.setVisible(true);
            }
            if (artifactTabTwo != null) {
                artifactTabTwo.setVisible(false);
            }
        }
    }

    /**
     * The same swap for rightStack, between the combat skill page in foreignLand and the artifact
     * page otherwise. Only the artifact branch refreshes its content straight away.
     */
    public void switchLeftPanel() {
        if (rightStack == null) {
            return;
        }
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        if (profile.user.foreignLand) {
            if (combatSkillTable == null) {
                combatSkillTable = createCombatSkillTab();
            }
            combatSkillTable.remove();
            rightStack.add(combatSkillTable);
            if (!combatSkillTable.isVisible()) {
                combatSkillTable.setVisible(true);
            }
            if (artifactTable != null) {
                artifactTable.setVisible(false);
            }
        } else {
            if (artifactTable == null) {
                artifactTable = createArtifactTab();
            }
            artifactTable.remove();
            rightStack.add(artifactTable);
            if (!artifactTable.isVisible()) {
                artifactTable.setVisible(true);
            }
            if (combatSkillTable != null) {
                combatSkillTable.setVisible(false);
            }
            refreshArtifactTab();
        }

    }

    /**
     * Sets the combat banner from nextUnlimitWave and longyu, using the same gray, green and max
     * rules as the artifact banner. It then fills cards in the iteration order of
     * activeSkillLevels. Unlike refreshArtifactTab, i advances only when a card is filled, so ids
     * missing from the card table leave no gap: entries A, B (missing) and C fill cells 0 and 1.
     */
    private void refreshCombatSkillSlots() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        CardTable table = profile.getSwordmanSkill();
        int purchaseNow = profile.user.nextUnlimitWave();
        long longyu = profile.user.getLongyu();
        if (purchaseNow < 0) {
            combatSkillBanner.showGrayBackground();
            combatSkillBanner.setCostText(GameHelper.getTextSafe("text_max"));
        } else {
            if (purchaseNow <= longyu) {
                combatSkillBanner.showGreenBackground();
            } else {
                combatSkillBanner.showGrayBackground();
            }
            combatSkillBanner.setCostText(GameHelper.formatCurrency(purchaseNow));
        }
        Array<Cell> cells = combatSkillSlots.getCells();
        int i = 0;
        for (Map.Entry<Integer, ObfuscatedInt> iter : profile.user.swordsmanModel.activeSkillLevels.entrySet()) {
            int id = iter.getKey().intValue();
            int level = iter.getValue().getValue();
            CardTable.Card card = table.get(id);
            if (i < cells.size && card != null) {
                ArtifactCard card2 = (ArtifactCard) cells.get(i++).getActor();
                card2.setVisible(true);
                card2.setArtifact(card, level);
            }
        }
        for (int j = i; j < cells.size; j++) {
            cells.get(j).getActor().setVisible(false);
        }
        // The hierarchy is invalidated only when the filled count changes.
        if (combatCount != i) {
            combatCount = i;
            combatSkillSlots.invalidateHierarchy();
        }
    }

    /**
     * Runs the same page refresh as refreshCurrentTab plus setup for each tab. The money bar uses
     * normal mode for index 0 and indexes 5 to 8, special mode for 9, and follows foreignLand for
     * 1 to 4. Index 1 scrolls back to the top, and index 8 refreshes and clears the skill panel's
     * selection. Finally, event 1033 is posted with the selected entry.
     */
    @Override
    public void onTabSelected(int index) {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        switch (index) {
            case 0:
                refreshHeroCards();
                moneyBar.setSpecialMode(false);
                break;
            case 1:
                refreshRoadSlots();
                roadScroll.setScrollY(0);
                moneyBar.setSpecialMode(profile.user.foreignLand);
                break;
            case 2:
                refreshShopCells();
                moneyBar.setSpecialMode(profile.user.foreignLand);
                break;
            case 3:
                refreshTipLabel();
                moneyBar.setSpecialMode(profile.user.foreignLand);
                break;
            case 4:
                refreshSkillPanels();
                moneyBar.setSpecialMode(profile.user.foreignLand);
                break;
            case 5:
                refreshShopPanel();
                moneyBar.setSpecialMode(false);
                break;
            case 6:
                refreshArtifactSlots();
                moneyBar.setSpecialMode(false);
                break;
            case 7:
                refreshBattleView();
                moneyBar.setSpecialMode(false);
                break;
            case 8:
                refreshSkillPanel();
                moneyBar.setSpecialMode(false);
                if (skillPanel != null) {
                    skillPanel.clearSelection();
                }
                break;
            case 9:
                if (dragonPanel != null) {
                    dragonPanel.refresh();
                }
                moneyBar.setSpecialMode(true);
                break;
            default:
                break;
        }
        ServiceLocator.get().getInstance(EventBus.class).post(1033, tabBar.getPage(index));
    }

    @Override
    public void act(float delta) {
        // The timer resets to zero once it passes one second, dropping the excess, unlike
        // MoneyBar's half-second timer. The open page therefore follows save data changes made
        // elsewhere about once a second.
        super.act(delta);
        refreshTimer += delta;
        if (refreshTimer > 1.0f) {
            refreshTimer = 0f;
            refreshCurrentTab();
        }
    }

    public void setTab(int tab) {
        tabBar.selectTab(tab);
    }

    public void refreshShopTab() {
        if (shopPanel != null) {
            shopPanel.pulseLearnButton();
        }
    }

    Button gemTab;

    /**
     * leftStack is created first because switchArtifactGrid returns early while it is null.
     */
    protected Actor createLeftStack() {
        leftStack = new Stack();
        switchArtifactGrid();
        return leftStack;
    }

    /**
     * rightStack is created first because switchLeftPanel returns early while it is null.
     */
    protected Actor createRightStack() {
        rightStack = new Stack();
        switchLeftPanel();
        return rightStack;
    }

    /**
     * battleView is cleared by refreshBattleView when index 7 is selected or refreshed.
     */
    protected Actor createBattleTab() {
        Table panel = new Table();
        battleView = new GemWindow(this);

        panel.add(battleView).expand().fill().pad(5, 5, 0, 5).height(550).width(1140);
        return panel;
    }

    Button heroTab;
    Button dragonTab;
    Button shopTab;
    Button artifactTab;
    Button achievementTab;
    Button epicArtifactTab;
    Button ballTab;
    Button clothesTab;
    Button cosmosTab;
    MoneyBar moneyBar;

    /**
     * Builds the hero page from heroPanel, heroSummary and a two-column grid of SkillInfoPanel2
     * cards, one for each hero data entry with a nonzero skill id. The first card added is a
     * KeyNavListener and the rest are plain SkillInfoPanel2. The whole column scrolls vertically
     * in a 550-high pane.
     */
    protected Actor createHeroTab() {
        heroRoot = new Table();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        heroRoot.top();
        heroPanel = new HeroPanel();
        heroRoot.add(heroPanel).expandX().fillX().height(220f).pad(0f, 5f, 0f, 5f);
        heroRoot.row();

        heroSummary = new LandProgressPanel();
        heroRoot.add(heroSummary).expandX().fillX().height(95f).pad(5f);
        heroRoot.row();
        heroSummary.addListener(new CloseClickListener4(this));

        heroGrid = new Table();
        heroGrid.defaults().space(6f).expandX().fillX();
        heroCards = new Array<>();
        Array<app.config.table.PetTable.PetLevel> levels = profile.heroData.getEntries();
        // count starts at 1 and rises only when a card is added, so a row break follows every
        // second card, such as after the 2nd and the 4th, however many entries were skipped.
        for (int i = 0, n = levels.size, count = 1; i < n; i++) {
            app.config.table.PetTable.PetLevel petLevel = levels.get(i);
            int id = petLevel.skill;
            if (id == 0) {
                continue;
            }
            // The result is used without a null check, so each nonzero skill id must exist in
            // heroSkillData.
            Effect effect = profile.heroSkillData.getById(id);
            final SkillInfoPanel2 card;
            // The size check picks the first card added, not the first entry in the data, because
            // zero-id entries never reach this point.
            if (heroCards.size == 0) {
                card = new KeyNavListener(this);
            } else {
                card = new SkillInfoPanel2();
            }

            card.setIcon(skin.getDrawable(effect.icon));
            card.setTitle(GameHelper.getTextSafe(effect.name));
            card.setDescription(SkillDescUtils.describe(effect));
            card.setUserObject(effect);
            heroGrid.add(card);
            if (count % 2 == 0) {
                heroGrid.row();
            }
            count++;
            heroCards.add(card);
        }
        heroRoot.add(heroGrid).expandX().fillX().pad(5f);
        heroRoot.row();
        ScrollPane scroll = new ScrollPane(heroRoot);
        scroll.setScrollingDisabled(true, false);
        scroll.setupOverscroll(200f, 250f, 500f);
        Table panel = new Table();
        panel.add(scroll).expandX().fillX().height(550f).padTop(14f).padLeft(10f).padRight(10f);
        return panel;
    }

    /**
     * Registers profile.store as the platform purchase listener, then adds a ShopItemView to
     * shopGrid for each store item that passes the filters below. Each view gets a currency badge
     * chosen from the item's category and currency, and all views share shopItemView's listener,
     * shopItemListener.
     */
    protected Actor createDragonTab() {
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        Table panel = new Table();
        shopGrid = new GridLayout(5, 5, true);
        shopGrid.setSpacing(10f, 10f);
        shopGrid.setPadding(0f, 5f, 0f, 5f);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        context.getGame().getPlatformService().setPurchaseListener(profile.store);
        Array<StoreItem> items = profile.store.getItems();
        for (int i = 0; i < items.size; i++) {
            StoreItem item = items.get(i);

            // Items with these identifiers are never listed.
            if ("giftbox2".equals(item.identify) || "dress_man".equals(item.identify)
                    || "foreign_giftbox2".equals(item.identify) || "gem_spirit_x4".equals(item.identify)
                    || "gem_spirit_x8".equals(item.identify)) {
                continue;
            }
            if ("remove_ad".equals(item.identify)) {
                if (!Config.showRemoveAd) {
                    continue;
                }
            }
            // With hideAlternateGoods, categories 2 and 4 and dragon_golden are left out.
            if (Config.hideAlternateGoods) {
                if (item.category == 2
                        || item.category == 4
                        || "dragon_golden".equals(item.identify)) {
                    continue;
                }
            }
            // Categories 1, 5, 7 and 11 get diamond and 12 gets diamond_pink. Category 3 follows
            // currency: 2 coin, 4 longzu, 103 or 10 with parami1 13 diamond_pink, and any other
            // value except 1 diamond. For example, currency 10 with parami1 5 gives diamond. Other
            // categories get a null badge.
            Drawable badge = null;
            if (item.category == 1 || item.category == 5 ||
                    item.category == 7) {
                // newDrawable gives this view its own copy of the diamond drawable, while
                // getDrawable returns the skin's shared instance.
                badge = skin.newDrawable("diamond");
            } else if (item.category == 3) {
                if (item.currency == 2) {
                    badge = skin.getDrawable("coin");
                } else if (item.currency == 4) {
                    badge = skin.getDrawable("longzu");
                } else if (item.currency != 1) {
                    // currency 1 gets no badge
                    if (item.currency == 103 || (item.currency == 10 && item.parami1 == 13)) {
                        badge = skin.getDrawable("diamond_pink");
                    } else {
                        badge = skin.newDrawable("diamond");
                    }
                }
            } else if (item.category == 11) {
                badge = skin.newDrawable("diamond");
            } else if (item.category == 12) {
                badge = skin.getDrawable("diamond_pink");
            }
            ShopItemView panel2 = new ShopItemView(skin.getDrawable(item.icon), badge);
            panel2.setItem(item);
            panel2.addListener(shopItemListener);
            shopGrid.addActor(panel2);

            if (item.parami1 == 3) {
                dragonItem = panel2;
            }
        }
        ScrollPane scroll = new ScrollPane(shopGrid);
        scroll.setScrollingDisabled(true, false);
        scroll.setupOverscroll(200f, 250f, 500f);
        panel.add(scroll).expandX().fillX().height(550f).padLeft(10f).padRight(10f).padTop(10f);
        return panel;
    }

    Table roadHeader;
    HeroCard roadTopTitle;
    HeroCard roadMiddleTitle;
    HeroCard roadBottomTitle;
    AvatarSlot avatarSlot;
    Table roadCells;
    ScrollPane roadScroll;

    /**
     * Builds the road page. A header holds three HeroCards and the avatar slot, all sharing
     * roadTitleListener. Below it are four PetInfoPanel rows, the first given roadTopTitle, in a
     * 420-high vertical scroll. refreshRoadSlots fills these rows and appends more when there are
     * more pets.
     */
    protected Actor createRoadTab() {
        Table panel = new Table();
        panel.pad(0f, 5f, 0f, 5f);
        // An empty spacer cell, 10 high and spanning four columns.
        panel.add().colspan(4).height(10f);
        panel.row();
        roadHeader = new Table();
        roadTopTitle = new HeroCard(GameHelper.getTextSafe("title_road_top"));
        roadHeader.add(roadTopTitle).expandX().fillX().padRight(10f).padLeft(10f);
        roadMiddleTitle = new HeroCard(GameHelper.getTextSafe("title_road_middle"));
        roadHeader.add(roadMiddleTitle).expandX().fillX().padRight(10f);
        roadBottomTitle = new HeroCard(GameHelper.getTextSafe("title_road_bottom"));
        roadHeader.add(roadBottomTitle).expandX().fillX().padRight(10f);
        avatarSlot = new AvatarSlot();
        roadHeader.add(avatarSlot).padRight(10f);
        panel.add(roadHeader).expandX().fillX();
        panel.row();
        roadTopTitle.addListener(roadTitleListener);
        roadMiddleTitle.addListener(roadTitleListener);
        roadBottomTitle.addListener(roadTitleListener);
        avatarSlot.addListener(roadTitleListener);
        roadCells = new Table();
        for (int i = 0; i < 4; i++) {
            Actor hc2;
            if (i == 0) {
                hc2 = new PetInfoPanel(roadTopTitle);
            } else {
                hc2 = new PetInfoPanel(null);
            }
            hc2.addListener(roadCellListener);
            roadCells.add(hc2).expandX().fillX().height(110f).padBottom(15f);
            roadCells.row();
        }
        roadScroll = new ScrollPane(roadCells);
        roadScroll.setScrollingDisabled(true, false);
        panel.add(roadScroll).colspan(4).expandX().fillX().height(420f).padTop(10f).padLeft(10f).padRight(10f);
        return panel;
    }

    /**
     * Field initializers run after super() and before the constructor body, so tabHandler and
     * these listeners already exist when initTabs passes them to widgets. Each listener is one
     * shared object for all widgets of its kind.
     */
    TabPanel.PageFactory tabHandler = new ActorSupplier(this);
    ClickListener roadTitleListener = new MenuClickListener2(this);
    ClickListener roadCellListener = new EggSlotClickListener(this);
    ClickListener dialogClickListener = new ItemInfoClickListener(this);
    ClickListener shopItemListener = new ItemClickListener(this);
    ClickListener artifactSlotListener = new ArtifactLevelUpListener(this);
    ClickListener combatSlotListener = new ArtifactUpgradeListener(this);
    ClickListener heroSlotListener = new ArtifactClickListener(this);

    public int getSelectedTab() {
        return tabBar.getSelectedIndex();
    }

    public DialogManager getContext() {
        return context;
    }

    /**
     * Returns the first of the top, middle and bottom road cards that has no hero, or null when
     * all three are taken.
     */
    public Actor getFirstFreeRoadSlot() {
        if (roadTopTitle.getHero() == null) {
            return roadTopTitle;
        } else {
            if (roadMiddleTitle.getHero() == null) {
                return roadMiddleTitle;
            } else {

                if (roadBottomTitle.getHero() == null) {
                    return roadBottomTitle;
                }
            }
        }
        return null;
    }

    /**
     * The same search as getFirstFreeRoadSlot, returning UiUtils.getBounds of the free card, or
     * null when none is free.
     */
    public Rectangle getFirstFreeRoadBounds() {
        Actor actor2 = null;
        if (roadTopTitle.getHero() == null) {
            actor2 = roadTopTitle;
        } else {
            if (roadMiddleTitle.getHero() == null) {
                actor2 = roadMiddleTitle;
            } else {

                if (roadBottomTitle.getHero() == null) {
                    actor2 = roadBottomTitle;
                }
            }
        }
        if (actor2 == null) {
            return null;
        }
        return UiUtils.getBounds(actor2);
    }

    @Override
    public Dialog show(Stage stage) {
        // Set before showing, so the next refreshShopCells lays out the shop grid again exactly
        // once.
        pendingRefresh = true;
        super.show(stage);
        return this;
    }

    public HeroPanel getHeroPanel() {
        return heroPanel;
    }

    /**
     * Returns the evolve button of the first PetInfoPanel whose user object is a PetInfo with id
     * 3. Panels with no user object are skipped, and null is returned when none match.
     */
    public Actor getRoadItemActor() {
        Array<Cell> cells = roadCells.getCells();
        for (int i = 0; i < cells.size; i++) {
            Actor ac = cells.get(i).getActor();
            if (ac != null && ac instanceof PetInfoPanel) {
                PetInfoPanel panel = (PetInfoPanel) ac;
                PetInfo pet = (PetInfo) panel.getUserObject();
                if (pet != null && pet.id == 3) {
                    return panel.getEvolveButton();
                }
            }
        }
        return null;
    }

    /**
     * The same search as getRoadItemActor, returning the evolve button's bounds from
     * UiUtils.getBounds, or null.
     */
    public Rectangle getRoadItemBounds() {
        Array<Cell> cells = roadCells.getCells();
        for (int i = 0; i < cells.size; i++) {
            Actor ac = cells.get(i).getActor();
            if (ac != null && ac instanceof PetInfoPanel) {
                PetInfoPanel panel = (PetInfoPanel) ac;
                PetInfo pet = (PetInfo) panel.getUserObject();
                if (pet != null && pet.id == 3) {
                    return UiUtils.getBounds(panel.getEvolveButton());
                }
            }
        }
        return null;
    }
}
