/*
 * Builds the battle heads-up display: a left panel with the player avatar, level, gold and diamond
 * labels, a total HP bar, a mode toggle and an upgrade button, and a right panel of three dragon
 * slots, each with its own upgrade or summon stack. refreshSlots sets avatars, icons and slot
 * locks from the save profile, the battle state and the three defender entities, then calls
 * updateCurrency and updateLevels so the labels match at once. After that, act re-runs
 * updateLevels whenever more than 0.4 s has built up. setFightMode swaps between the compact stats
 * table and the stats panels. The stats panels also poll their own data once a second.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.GameState;
import app.battle.CacheRegistry;
import app.battle.GameLoop;
import app.battle.SaveProfile;
import app.battle.skill.ComboBuffSkill;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle2.HeroStateResolver;
import app.battle2.ProgressTracker;
import app.config.table.ArtifactTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import ecs.Entity;
import app.director.ServiceLocator;
import app.shader.Shaders;
import app.ui2.HitTarget;
import app.ui2.PressScaleWidget;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.kusoman.game.core.EventChannels;
import game.track.TrackState;

/**
 * Calls buildUi from its constructor, so every widget field is set once construction returns.
 * Services are looked up from ServiceLocator on each call rather than kept in fields.
 */
public class BattleHud extends Table {
    // Dùng chung listener cho các nút
    ClickListener clickListener = new ActionClickListener(this);

    // UI chính trong HUD
    Image goldIcon;
    Image diamondIcon;
    Label goldLabel;
    Label levelLabel;
    Label diamondLabel;
    Label hpLabel;

    // Các nút và panel chính
    AvatarFrame playerAvatar;   // Avatar người chơi
    UpgradeButton upgradeButton; // Nút nâng cấp
    PressScaleWidget skillButton; // Nút chuyển chế độ hiển thị
    StatsPanel statsPanel;      // Bảng stats (hiện khi bật fight mode)
    DragonSlot dragonSlot1, dragonSlot2, dragonSlot3; // 3 slot rồng

    // Các thành phần UI trung gian
    Table statsTable;
    ProgressBar hpBar;
    /**
     * Seconds added up in act since the last updateLevels call. It is reset to 0 each time it
     * passes 0.4, so any overshoot is dropped.
     */
    float elapsedTime; // đếm để cập nhật label theo chu kỳ

    // Đối tượng sở hữu HUD
    app.game.ui.tutorial.BattleHud owner;

    /**
     * The owner type has the same simple name in another package, so it is written fully
     * qualified. It is only stored here.
     */
    public BattleHud(app.game.ui.tutorial.BattleHud owner) {
        this.owner = owner;
        buildUi();
    }

    /** Dựng toàn bộ UI (stats, nút, slot rồng) */
    private void buildUi() {
        // The order of construction matters: statsTable, statsPanel, skillButton and the three
        // dragon slots must all exist before the final setFightMode call uses them.
        var assets = ServiceLocator.get().getInstance(Assets.class);
        var skin   = assets.getSkin();

        // === Table bên trái: Avatar + Stats player ===
        var leftPanel = new Table();

        playerAvatar = new AvatarFrame();
        // Fixed 80-unit cell. The avatar shares the HUD-wide clickListener with the upgrade
        // button.
        leftPanel.add(playerAvatar).size(80);
        playerAvatar.addListener(clickListener);
        // Turning the highlight off hides the rotating shine image until something calls
        // setHighlight(true).
        playerAvatar.setHighlight(false);

        statsTable = new Table();
        var levelFont = (GameHelper.getLanguageId() == 3) ? assets.getLabelStyle() : assets.getLabelStyle();
        // The placeholder text stays until updateLevels finds a live hero and writes the real
        // level.
        levelLabel = new Label("Lv.10", levelFont);
        statsTable.add(levelLabel).colspan(2).left().expandX().padLeft(5);
        levelLabel.setFontScale(0.7f);
        statsTable.row();

        goldIcon = new Image(skin.getDrawable("coin"), Scaling.fit);
        statsTable.add(goldIcon).size(20).padLeft(5);
        goldLabel = new Label("10000", assets.getLabelStyle());
        // A fixed 60-unit width keeps the column from resizing when the formatted amount changes
        // length.
        statsTable.add(goldLabel).expandX().left().padLeft(10).width(60);
        goldLabel.setFontScale(0.7f);
        statsTable.row();

        diamondIcon = new Image(skin.getDrawable("diamond"), Scaling.fit);
        statsTable.add(diamondIcon).size(20).padLeft(5);
        diamondLabel = new Label("10000", assets.getLabelStyle());
        statsTable.add(diamondLabel).expandX().left().padLeft(10).width(60);
        diamondLabel.setFontScale(0.7f);

        // Nút nâng cấp
        upgradeButton = new UpgradeButton();
        upgradeButton.addListener(clickListener);

        // Stats panel (chồng lên bảng stats)
        statsPanel = new StatsPanel();
        // A Stack draws its children in the order they were added, so statsTable sits over
        // statsPanel in the same area. setFightMode makes only one of them visible at a time.
        var stack = new Stack();
        stack.add(statsPanel);
        stack.add(statsTable);
        leftPanel.add(stack).expandX().left().padLeft(4);
        leftPanel.row();

        // Progress bar HP tổng
        hpBar = GameHelper.createBar("hpbg", "hpbg_player");
        // Placeholder fill. updateLevels overwrites it with the hero's health percentage, or with
        // 0 when there is no hero.
        hpBar.setValue(80);
        leftPanel.add(hpBar).colspan(2).width(200).padTop(5);
        leftPanel.row();

        // Nút chuyển chế độ + nút nâng cấp
        SaveProfile saveProfile = ServiceLocator.get().getInstance(SaveProfile.class);
        // The up drawable given here is replaced by setFightMode, which writes into
        // skillButton.getStyle().
        skillButton = new BackKeyListener(this, skin.getDrawable("ic_battle_stat"));
        leftPanel.add(skillButton);
        // The upgrade button takes a fixed 65-unit height and fills the rest of the row's width
        // beside the toggle.
        leftPanel.add(upgradeButton).height(65).expandX().fillX().padRight(10);
        leftPanel.row();

        skillButton.addListener(new ToggleClickListener(this, saveProfile));
        // The empty expandY cell takes up spare height so the rows above stay packed at the top.
        leftPanel.add().colspan(2).expandY();

        // === Table bên phải: 3 slot rồng ===
        var rightPanel = new Table();
        // Every slot cell gets a 5-unit right pad and expandX plus fillX, so the three slots split
        // the spare width between them.
        rightPanel.defaults().pad(0, 0, 0, 5).expandX().fillX();

        // The slot numbers 1 to 3 are the same values compared with battle.activeSlot and passed
        // to each DragonStatsPanel. The avatar set here is only the starting one, and refreshSlots
        // replaces it.
        dragonSlot1 = new DragonSlot(1);
        dragonSlot1.setAvatar(skin.getDrawable("avatar_dragon_red"));
        rightPanel.add(dragonSlot1);

        dragonSlot2 = new DragonSlot(2);
        dragonSlot2.setAvatar(skin.getDrawable("avatar_dragon_thunder"));
        rightPanel.add(dragonSlot2);

        dragonSlot3 = new DragonSlot(3);
        dragonSlot3.setAvatar(skin.getDrawable("avatar_dragon_water"));
        rightPanel.add(dragonSlot3);

        // Add 2 table trái/phải vào HUD
        add(leftPanel).expandX().fillX().padLeft(15);
        add(rightPanel).expandX().fillX();

        // Label HP tổng
        hpLabel = new Label("HP: 185521", new Label.LabelStyle(assets.getFont(), Color.WHITE));
        hpLabel.setAlignment(Align.left);
        hpLabel.setPosition(25, 70);
        addActor(hpLabel);

        // The starting mode comes from the saved user flag. The call has to come last, because
        // setFightMode touches the slots and panels built above.
        setFightMode(saveProfile.user.sideBySide);
    }

    /** Chuyển giữa fight mode (side-by-side) và stats mode */
    public void setFightMode(boolean fight) {
        var skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        statsTable.setVisible(!fight);
        statsPanel.setVisible(fight);
        dragonSlot1.setStatsShown(fight);
        dragonSlot2.setStatsShown(fight);
        dragonSlot3.setStatsShown(fight);
        skillButton.getStyle().up = skin.getDrawable(fight ? "ic_battle_stat" : "ic_battle_fight");
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        elapsedTime += delta;
        if (elapsedTime > 0.4f) {
            elapsedTime = 0;
            updateLevels(); // cập nhật dữ liệu UI
        }
    }

    /**
     * Briefly enlarges the player avatar; the wave bar calls it together with the pulse of its
     * own player marker.
     */
    public void pulse() {
        // clearActions stops a pulse already under way, so calls in quick succession restart from
        // scale 1 instead of stacking. setTransform(true) is needed for a Table's scale to take
        // effect when drawn. The centre origin makes it grow in place. The whole pulse takes 0.4
        // s.
        playerAvatar.clearActions();
        playerAvatar.setTransform(true);
        playerAvatar.setOrigin(Align.center);
        playerAvatar.addAction(Actions.sequence(Actions.scaleTo(1, 1),
                Actions.scaleTo(1.3f, 1.3f, 0.2f, com.badlogic.gdx.math.Interpolation.pow5Out),
                Actions.scaleTo(1, 1, 0.2f, com.badlogic.gdx.math.Interpolation.pow5Out)));
    }

    /**
     * These accessors hand out the player upgrade button and slot 2's upgrade button, either as
     * bounds from UiUtils.getBounds or as the actor itself.
     */
    public Rectangle getUpgradeBounds() {
        return UiUtils.getBounds((Actor) upgradeButton);
    }

    public Rectangle getSlot2Bounds() {
        return UiUtils.getBounds((Actor) dragonSlot2.upgradeButton);
    }

    public Actor getSlot2Actor() {
        return dragonSlot2.upgradeButton;
    }

    public Actor getUpgradeActor() {
        return upgradeButton;
    }

    /** Cập nhật toàn bộ slot rồng + player theo dữ liệu hiện tại */
    public void refreshSlots() {
        var assets   = ServiceLocator.get().getInstance(Assets.class);
        var skin     = assets.getSkin();
        var battle   = ServiceLocator.get().getInstance(BattleState.class);
        var data     = ServiceLocator.get().getInstance(SaveProfile.class);
        var res      = data.res;

        // Icon vàng
        goldIcon.setDrawable(skin.getDrawable(data.user.foreignLand ? "scoin" : "coin"));

        // Khóa slot khi wave có id 102
        boolean boss = battle.currentWave.id == 102;
        dragonSlot1.setLocked(boss);
        dragonSlot2.setLocked(boss);
        dragonSlot3.setLocked(boss);

        // Slot 1
        if (GameState.topDefender != null && GameState.topDefender.id != -1) {
            // heroCache keyed by the defender entity gives the state whose sourceAttack pet level
            // holds resId and petId.
            var state = CacheRegistry.heroCache.get(GameState.topDefender);
            dragonSlot1.setAvatar(skin.getDrawable(res.getRes(state.sourceAttack.resId).avatar));
            dragonSlot1.setAvatarBackground(data.petData.getPet(state.sourceAttack.petId).starLevel);
        } else if (battle.activeSlot == 1) {
            dragonSlot1.setAvatar(skin.getDrawable(res.getRes(battle.trackState.getStageInfo().rid).avatar));
            // Any value outside 1 to 4 falls through to "avatar_bg_red" in setAvatarBackground, so
            // 5 gives the red frame.
            dragonSlot1.setAvatarBackground(5);
        } else dragonSlot1.setState(2, true);

        // Slot 2
        if (GameState.middleDefender != null && GameState.middleDefender.id != -1) {
            var state = CacheRegistry.heroCache.get(GameState.middleDefender);
            dragonSlot2.setAvatar(skin.getDrawable(res.getRes(state.sourceAttack.resId).avatar));
            dragonSlot2.setAvatarBackground(data.petData.getPet(state.sourceAttack.petId).starLevel);
        } else if (battle.activeSlot == 2) {
            dragonSlot2.setAvatar(skin.getDrawable(res.getRes(battle.trackState.getStageInfo().rid).avatar));
            dragonSlot2.setAvatarBackground(5);
        } else dragonSlot2.setState(2, true);

        // Slot 3
        if (GameState.bottomDefender != null && GameState.bottomDefender.id != -1) {
            var state = CacheRegistry.heroCache.get(GameState.bottomDefender);
            dragonSlot3.setAvatar(skin.getDrawable(res.getRes(state.sourceAttack.resId).avatar));
            dragonSlot3.setAvatarBackground(data.petData.getPet(state.sourceAttack.petId).starLevel);
        } else if (battle.activeSlot == 3) {
            dragonSlot3.setAvatar(skin.getDrawable(res.getRes(battle.trackState.getStageInfo().rid).avatar));
            dragonSlot3.setAvatarBackground(5);
        } else dragonSlot3.setState(2, true);

        // Player avatar + icon nâng cấp
        var battleState = ServiceLocator.get().getInstance(BattleState.class);
        ResTable.ResInfo resInfo;
        int resId;
        // The player's avatar comes from a dress item when battleState.difficulty is non-zero.
        // Otherwise it comes from the hero level table, keyed by the swordsman model's level in
        // foreignLand mode and by the user's hero level otherwise. foreignLand also switches to
        // the "scoin15" and "diamond_pink" icons.
        if (data.user.foreignLand) {
            if (battleState.difficulty != 0) {
                var item = data.dress.getItem(battleState.difficulty);
                resId = item.resId;
            } else {
                var lv = data.heroData.getByLevel(data.user.swordsmanModel.getLevel());
                resId = lv.resId;
            }
            resInfo = data.res.getRes(resId);
            playerAvatar.setDrawable(skin.getDrawable(resInfo.avatar));
            upgradeButton.setIcon(skin.getDrawable("scoin15"));
            diamondIcon.setDrawable(skin.getDrawable("diamond_pink"));
        } else {
            if (battleState.difficulty != 0) {
                var item = data.dress.getItem(battleState.difficulty);
                resId = item.resId;
            } else {
                var lv = data.heroData.getByLevel(data.user.getHeroLevel());
                resId = lv.resId;
            }
            resInfo = data.res.getRes(resId);
            playerAvatar.setDrawable(skin.getDrawable(resInfo.avatar));
            upgradeButton.setIcon(skin.getDrawable("coin15"));
            diamondIcon.setDrawable(skin.getDrawable("diamond"));
        }
        // Both updates run straight away so the new icons and their numbers appear together.
        updateCurrency();
        updateLevels();
    }

    /**
     * In foreignLand mode, shows coin and pink diamonds; otherwise it shows money and diamonds.
     * Gold goes through formatCurrency, while diamonds are printed as a plain integer with %d.
     */
    public void updateCurrency() {
        var data = ServiceLocator.get().getInstance(SaveProfile.class);
        long gold = data.user.foreignLand ? data.user.getCoin() : data.user.getMoney();
        goldLabel.setText(GameHelper.formatCurrency(gold));
        diamondLabel.setText(String.format("%d",
                data.user.foreignLand ? data.user.getPinkDiamond() : data.user.getDiamond()));
    }

    /** Cập nhật level + HP của player & các slot rồng */
    public void updateLevels() {
        var data = ServiceLocator.get().getInstance(SaveProfile.class);
        var artifactState = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
        var battle = ServiceLocator.get().getInstance(BattleState.class);
        var tracker = ServiceLocator.get().getInstance(ProgressTracker.class);
        var skin = ServiceLocator.get().getInstance(Assets.class).getSkin();

        // The balances are read once, so every button in this pass is compared against the same
        // amounts.
        long money = data.user.getMoney();
        long coin  = data.user.getCoin();
        boolean foreignLand = data.user.foreignLand;

// ==========================
// Slot 1
// ==========================
        if (GameState.topDefender != null && GameState.topDefender.id != -1) {
            // HP percentage is current / max * 100; for example, 250 of 1000 gives 25.
            var health = EventChannels.healthMapper.get(GameState.topDefender);
            var state  = CacheRegistry.heroCache.get(GameState.topDefender);
            var from   = state.sourceAttack;
            var pet    = data.petData.getPet(from.petId);
            // to is the upgrade row for the pet's next level. A null value marks the pet as being
            // at its last level.
            var to     = tracker.getUpgrade(pet.id, pet.level.getValue() + 1);

            // Worked cost, in money mode: updateTime 1000 with petLevelupMoneyDecrease 0.2 gives
            // (long)(1000 * 0.8) = 800. The long cast truncates any fraction. In foreignLand mode
            // the full 1000 is charged with no discount.
            long cost = foreignLand ? from.updateTime : (long)(from.updateTime * (1f - artifactState.petLevelupMoneyDecrease));
            dragonSlot1.setHpValue(health.current / health.max * 100);
            dragonSlot1.setSpValue(state.direction);
            dragonSlot1.setUserObject(state.sourceAttack);
            // With force false, setState only acts when the slot was in another state. The coin
            // icon is set again a few lines below either way.
            dragonSlot1.setState(0, false);
            // The progress value from the battle is truncated to an int by setLevelText; for
            // example, 42.9 shows as level 42.
            dragonSlot1.setLevelText(battle.getProgressPercent(state.typeId));
            dragonSlot1.upgradeButton.setText(GameHelper.formatCurrency(cost));
            // Red "selected" when the next level switches to a different resId, such as a new
            // model.
            dragonSlot1.upgradeButton.setSelected(to != null && to.resId != from.resId);
            // Disabled when the balance is below the cost or there is no next level; for example,
            // coin 500 against a cost of 800. setSelected(true) only swaps the background when the
            // flag is true. setDisabled, called after it, picks the disabled, selected or normal
            // background from the flags now set, so this order fixes the final look.
            dragonSlot1.upgradeButton.setDisabled((foreignLand ? coin : money) < cost || to == null);
            dragonSlot1.upgradeButton.setIcon(skin.getDrawable(foreignLand ? "scoin15" : "coin15"));
            // Refreshes the slot's stats view now rather than waiting for its own one-second tick.
            dragonSlot1.statsPanel.refreshSlot();

            if (to != null) {
                // The tooltip shows the gold-per-second gain from the next level, nextDps -
                // curDps; for example, 120 - 100 gives 20.
                long curDps = pet.getGoldPerSecond();
                long nextDps = pet.getNextGoldPerSecond();
                dragonSlot1.upgradeButton.setMessage(
                        GameHelper.getText("tip_dps_added", GameHelper.formatCurrency(nextDps - curDps)));
                // The purple pressed background is used only when the next level carries a skill,
                // the button is enabled and it is not already red. It replaces the background
                // setDisabled just chose.
                if (to.skillId != 0 && !dragonSlot1.upgradeButton.isDisabled() && !dragonSlot1.upgradeButton.isSelected())
                    dragonSlot1.upgradeButton.setPressedState();
            } else {
                // Reached only when to is null, which means the button was already disabled above;
                // the cost text becomes "Max!".
                dragonSlot1.upgradeButton.setText("Max!");
                dragonSlot1.upgradeButton.setMessage(GameHelper.getText("tip_dps_added", 0));
            }
        } else {
            // With no live defender in the active slot, the slot shows the entity stored under
            // "tg_swordman", using its health and state direction for the bars.
            if (battle.activeSlot == 1) {
                var sword = CacheRegistry.audioBank.get("tg_swordman");
                if (sword != null && sword.id != -1) {
                    var state  = CacheRegistry.heroCache.get(sword);
                    var health = EventChannels.healthMapper.get(sword);
                    dragonSlot1.setHpValue(health.current / health.max * 100);
                    dragonSlot1.setSpValue(state.direction);
                    dragonSlot1.setState(2, false);
                    var combo = (ComboBuffSkill)GameHelper.getSkillTarget(sword, ComboBuffSkill.typeId);
                    // If that entity has a ComboBuffSkill, the SP bar shows its buffValue instead.
                    // setSpValue lights the avatar shine once the value reaches 100.
                    if (combo != null) dragonSlot1.setSpValue(combo.buffValue);
                } else dragonSlot1.setHpValue(0);
            } else {
                // An inactive, empty slot becomes the revive state (1) when primaryTarget is
                // non-zero and the current wave hasWaves. The button is enabled with the yellow
                // max background. Otherwise the slot shows empty.
                if (battle.primaryTarget != 0 && battle.currentWave.hasWaves()) {
                    dragonSlot1.upgradeButton.setDisabled(false);
                    dragonSlot1.upgradeButton.setMaxState();
                    dragonSlot1.setState(1, false);
                } else dragonSlot1.setState(2, false);
            }
            // Clears the pet level kept as the slot's user object. setState reads it back through
            // getUserObject when choosing icons.
            dragonSlot1.setUserObject(null);
        }

// ==========================
// Slot 2 (logic y hệt Slot 1)
// ==========================
        if (GameState.middleDefender != null && GameState.middleDefender.id != -1) {
            var health = EventChannels.healthMapper.get(GameState.middleDefender);
            var state  = CacheRegistry.heroCache.get(GameState.middleDefender);
            var from   = state.sourceAttack;
            var pet    = data.petData.getPet(from.petId);
            var to     = tracker.getUpgrade(pet.id, pet.level.getValue() + 1);

            long cost = foreignLand ? from.updateTime : (long)(from.updateTime * (1f - artifactState.petLevelupMoneyDecrease));
            dragonSlot2.setHpValue(health.current / health.max * 100);
            dragonSlot2.setSpValue(state.direction);
            dragonSlot2.setUserObject(state.sourceAttack);
            dragonSlot2.setState(0, false);
            dragonSlot2.setLevelText(battle.getProgressPercent(state.typeId));
            dragonSlot2.upgradeButton.setText(GameHelper.formatCurrency(cost));
            dragonSlot2.upgradeButton.setSelected(to != null && to.resId != from.resId);
            dragonSlot2.upgradeButton.setDisabled((foreignLand ? coin : money) < cost || to == null);
            dragonSlot2.upgradeButton.setIcon(skin.getDrawable(foreignLand ? "scoin15" : "coin15"));
            dragonSlot2.statsPanel.refreshSlot();

            if (to != null) {
                long curDps = pet.getGoldPerSecond();
                long nextDps = pet.getNextGoldPerSecond();
                dragonSlot2.upgradeButton.setMessage(
                        GameHelper.getText("tip_dps_added", GameHelper.formatCurrency(nextDps - curDps)));
                if (to.skillId != 0 && !dragonSlot2.upgradeButton.isDisabled() && !dragonSlot2.upgradeButton.isSelected())
                    dragonSlot2.upgradeButton.setPressedState();
            } else {
                dragonSlot2.upgradeButton.setText("Max!");
                dragonSlot2.upgradeButton.setMessage(GameHelper.getText("tip_dps_added", 0));
            }
        } else {
            if (battle.activeSlot == 2) {
                var sword = CacheRegistry.audioBank.get("tg_swordman");
                if (sword != null && sword.id != -1) {
                    var state  = CacheRegistry.heroCache.get(sword);
                    var health = EventChannels.healthMapper.get(sword);
                    dragonSlot2.setHpValue(health.current / health.max * 100);
                    dragonSlot2.setSpValue(state.direction);
                    dragonSlot2.setState(2, false);
                    var combo = (ComboBuffSkill)GameHelper.getSkillTarget(sword, ComboBuffSkill.typeId);
                    if (combo != null) dragonSlot2.setSpValue(combo.buffValue);
                } else dragonSlot2.setHpValue(0);
            } else {
                // Slot 2's revive condition uses secondaryTarget in place of primaryTarget.
                if (battle.secondaryTarget != 0 && battle.currentWave.hasWaves()) {
                    dragonSlot2.upgradeButton.setDisabled(false);
                    dragonSlot2.upgradeButton.setMaxState();
                    dragonSlot2.setState(1, false);
                } else dragonSlot2.setState(2, false);
            }
            dragonSlot2.setUserObject(null);
        }

// ==========================
// Slot 3 (logic y hệt Slot 1)
// ==========================
        if (GameState.bottomDefender != null && GameState.bottomDefender.id != -1) {
            var health = EventChannels.healthMapper.get(GameState.bottomDefender);
            var state  = CacheRegistry.heroCache.get(GameState.bottomDefender);
            var from   = state.sourceAttack;
            var pet    = data.petData.getPet(from.petId);
            var to     = tracker.getUpgrade(pet.id, pet.level.getValue() + 1);

            long cost = foreignLand ? from.updateTime : (long)(from.updateTime * (1f - artifactState.petLevelupMoneyDecrease));
            dragonSlot3.setHpValue(health.current / health.max * 100);
            dragonSlot3.setSpValue(state.direction);
            dragonSlot3.setUserObject(state.sourceAttack);
            dragonSlot3.setState(0, false);
            dragonSlot3.setLevelText(battle.getProgressPercent(state.typeId));
            dragonSlot3.upgradeButton.setText(GameHelper.formatCurrency(cost));
            dragonSlot3.upgradeButton.setSelected(to != null && to.resId != from.resId);
            dragonSlot3.upgradeButton.setDisabled((foreignLand ? coin : money) < cost || to == null);
            dragonSlot3.upgradeButton.setIcon(skin.getDrawable(foreignLand ? "scoin15" : "coin15"));
            dragonSlot3.statsPanel.refreshSlot();

            if (to != null) {
                long curDps = pet.getGoldPerSecond();
                long nextDps = pet.getNextGoldPerSecond();
                dragonSlot3.upgradeButton.setMessage(
                        GameHelper.getText("tip_dps_added", GameHelper.formatCurrency(nextDps - curDps)));
                if (to.skillId != 0 && !dragonSlot3.upgradeButton.isDisabled() && !dragonSlot3.upgradeButton.isSelected())
                    dragonSlot3.upgradeButton.setPressedState();
            } else {
                dragonSlot3.upgradeButton.setText("Max!");
                dragonSlot3.upgradeButton.setMessage(GameHelper.getText("tip_dps_added", 0));
            }
        } else {
            if (battle.activeSlot == 3) {
                var sword = CacheRegistry.audioBank.get("tg_swordman");
                if (sword != null && sword.id != -1) {
                    var state  = CacheRegistry.heroCache.get(sword);
                    var health = EventChannels.healthMapper.get(sword);
                    dragonSlot3.setHpValue(health.current / health.max * 100);
                    dragonSlot3.setSpValue(state.direction);
                    dragonSlot3.setState(2, false);
                    var combo = (ComboBuffSkill)GameHelper.getSkillTarget(sword, ComboBuffSkill.typeId);
                    if (combo != null) dragonSlot3.setSpValue(combo.buffValue);
                } else dragonSlot3.setHpValue(0);
            } else {
                // Slot 3's revive condition uses tertiaryTarget in place of primaryTarget.
                if (battle.tertiaryTarget != 0 && battle.currentWave.hasWaves()) {
                    dragonSlot3.upgradeButton.setDisabled(false);
                    dragonSlot3.upgradeButton.setMaxState();
                    dragonSlot3.setState(1, false);
                } else dragonSlot3.setState(2, false);
            }
            dragonSlot3.setUserObject(null);
        }

// ==========================
// Player (nhân vật chính)
// ==========================
        if (GameState.hero != null && GameState.hero.id != -1) {
            var health = EventChannels.healthMapper.get(GameState.hero);
            hpBar.setValue(health.current * 100 / health.max);
            hpLabel.setText(GameHelper.getTextSafe("text_hp") + ": " + (long)health.current);
            // Refreshes the fight-mode stats panel right away instead of waiting for its
            // one-second tick.
            statsPanel.refreshLabels();

            var state = CacheRegistry.coinCache.get(GameState.hero);
            // The displayed level comes from the hero entity's coinCache state, whose
            // petLevel.level is also used to find the next page below.
            levelLabel.setText(GameHelper.getText("tip_lv", state.petLevel.level));

            // In foreignLand mode the cost is current.levelupCost, paid in coin. The damage gain
            // is the difference of the two damages scaled by (attack + 1). For example, damages
            // 100 and 150 with attack 0.5 give 150 and 225, so the button shows +75.
            if (data.user.foreignLand) {
                var current = tracker.currentPageReward();
                var next = tracker.getReward(current.level + 1);
                long gold = current.levelupCost;
                if (next != null) {
                    // Red when the next reward changes rid. It is set explicitly both ways here,
                    // so setDisabled below sees the current flag.
                    if (next.rid != current.rid) upgradeButton.setSelected(true);
                    else upgradeButton.setSelected(false);
                    var tracked = ServiceLocator.get().getInstance(TrackState.class);
                    long from = (long)(current.damage * (tracked.attack + 1f));
                    long to   = (long)(next.damage * (tracked.attack + 1f));
                    upgradeButton.setText(GameHelper.formatCurrency(gold));
                    upgradeButton.setDisabled(coin < gold);
                    upgradeButton.setMessage(GameHelper.getText("tip_dmg_added", GameHelper.formatCurrency(to - from)));
                    // Purple only when the next reward has a non-zero sid, the button is enabled
                    // and it is not selected.
                    if (next.sid != 0 && !upgradeButton.isDisabled() && !upgradeButton.isSelected())
                        upgradeButton.setPressedState();
                } else {
                    // At the last reward level the button is cleared of selection, disabled and
                    // labelled with the "text_max" string.
                    upgradeButton.setSelected(false);
                    upgradeButton.setDisabled(true);
                    upgradeButton.setText(GameHelper.getTextSafe("text_max"));
                    upgradeButton.setMessage(GameHelper.getText("tip_dmg_added", 0));
                }
            } else {
                // In money mode, the cost is levelupMoney minus the artifact discount; for
                // example, 2000 with 0.1 gives 1800. The damage multiplier is 1 + dmgAdded +
                // heroDmgAdded. Damages 100 and 120 with 0.2 and 0.3 give 150 and 180, so the
                // button shows +30.
                var next = tracker.getPage(state.petLevel.level + 1);
                if (next != null) {
                    var from = state.petLevel;
                    long gold = (long)(from.levelupMoney * (1f - artifactState.heroLevelupMoneyDecrease));
                    // Red when the next page uses a different resId than the current level.
                    upgradeButton.setSelected(next.resId != from.resId);
                    var heroEquip = ServiceLocator.get().getInstance(HeroStateResolver.class);
                    var artiState = ServiceLocator.get().getInstance(ArtifactStateResolver.class);
                    long curTotal = (long)(state.petLevel.damage * (heroEquip.dmgAdded + 1 + artiState.heroDmgAdded));
                    long nxtTotal = (long)(next.damage * (heroEquip.dmgAdded + 1 + artiState.heroDmgAdded));
                    upgradeButton.setText(GameHelper.formatCurrency(gold));
                    upgradeButton.setDisabled(money < gold);
                    upgradeButton.setMessage(GameHelper.getText("tip_dmg_added", GameHelper.formatCurrency(nxtTotal - curTotal)));
                    if (next.skill != 0 && !upgradeButton.isDisabled() && !upgradeButton.isSelected())
                        upgradeButton.setPressedState();
                } else {
                    // When there is no next page, the button is disabled and shows the "text_max"
                    // string with a zero damage gain.
                    upgradeButton.setDisabled(true);
                    upgradeButton.setText(GameHelper.getTextSafe("text_max"));
                    upgradeButton.setMessage(GameHelper.getText("tip_dmg_added", 0));
                }
            }
        } else {
            // With no live hero, only the bar and the HP label are zeroed. The level label and
            // upgrade button keep their last values.
            hpBar.setValue(0);
            hpLabel.setText(GameHelper.getTextSafe("text_hp") + ": " + 0);
        }

    }

    // ------------------------------------------------------------
    // Các widget con (DragonSlot, AvatarFrame, UpgradeButton, ...)
    // ------------------------------------------------------------

    /** Slot của mỗi con rồng */
    class DragonSlot extends Table {
        /**
         * Each slot has its own listener instance, attached to the avatar, the level label and
         * both bars.
         */
        ClickListener clickListener = new PetClickListener(this);

        Label levelLabel;
        ProgressBar hpBar, spBar;
        /**
         * slotIndex holds the display state used by setState (0, 1 or 2) and starts at 0.
         * slotNumber holds the slot's 1 to 3 position.
         */
        int slotIndex, slotNumber;
        AvatarFrame avatarButton;
        UpgradeButton upgradeButton;


        DragonStatsPanel statsPanel;
        SummonButton summonButton;

        public DragonSlot(int index) {
            var assets = ServiceLocator.get().getInstance(Assets.class);
            assets.getSkin();

            avatarButton = new AvatarFrame();
            avatarButton.addListener(clickListener);
            final var avatarBg = assets.getSkin().getDrawable("avatar_bg");
            // The default frame is "avatar_bg", the same one setAvatarBackground(1) picks.
            avatarButton.setFrame(avatarBg);

            slotNumber  = index;
            statsPanel  = new DragonStatsPanel(index);
            var stack   = new Stack();
            stack.add(statsPanel);
            stack.add(avatarButton);
            // The 87×63 stack puts the stats panel under the avatar. setStatsShown decides which
            // of the two is visible.
            add(stack).size(87, 63);
            row();

            var levelFont = (GameHelper.getLanguageId() == 3) ?
                    assets.getLabelStyle() : assets.getLabelStyle();
            levelLabel = new Label("Lv.15", levelFont);
            levelLabel.setFontScale(0.7f);
            levelLabel.setTouchable(Touchable.disabled);
            levelLabel.addListener(clickListener);
            // Added as a free actor rather than a cell, so layout() can place it above the stack
            // by hand.
            addActor(levelLabel);

            // HP & SP bars
            hpBar = GameHelper.createBar("spbar_bg", "hpbar_fg");
            add(hpBar).width(90).padTop(10);
            hpBar.addListener(clickListener);
            row();
            spBar = GameHelper.createBar("spbar_bg", "spbar_fg");
            add(spBar).width(90).padTop(5);
            spBar.addListener(clickListener);
            row();

            // Upgrade/summon stack
            upgradeButton = new BackKeyListener2(this, BattleHud.this);
            summonButton = new SummonButton();
            // Table.stack puts both buttons in one shared cell. setLocked then shows exactly one
            // of them.
            stack(upgradeButton, summonButton).width(90).padTop(5).height(65);

            // Both listeners are given the slot, the HUD and the slot number.
            summonButton.addListener(new SkillSlotClickListener(this, BattleHud.this,index));
            upgradeButton.addListener(new PetSlotClickListener(this, BattleHud.this, index));
        }

        /** Cập nhật HP */
        public void setHpValue(float hp) { hpBar.setValue(hp); }

        /** Set trạng thái hiển thị (0: bình thường, 1: hồi sinh, 2: trống) */
        public void setState(int state, boolean force) {
            // Returns early when the slot is already in the requested state, unless force is true.
            // A new slot starts at 0, so setState(0, false) does nothing on it. refreshSlots
            // passes force true so the empty state is applied again on every refresh.
            if (slotIndex == state && !force) return;
            slotIndex = state;
            switch (state) {
                // Normal state. The pet level with petId 13 gets the "scoin15" icon; any other pet
                // level, or none, gets "coin15".
                case 0 -> {
                    avatarButton.pressed = false;
                    PetTable2.PetLevel e = (PetTable2.PetLevel)getUserObject();
                    if (e != null && e.petId == 13)
                        upgradeButton.setIcon(ServiceLocator.get().getInstance(Assets.class).getSkin().getDrawable("scoin15"));
                    else
                        upgradeButton.setIcon(ServiceLocator.get().getInstance(Assets.class).getSkin().getDrawable("coin15"));
                }
                // Empty state. It zeroes both bars, shows level 0, hides the avatar image through
                // a null drawable, and disables the button with the "text_max" text.
                case 2 -> {
                    hpBar.setValue(0);
                    spBar.setValue(0);
                    levelLabel.setText(GameHelper.getText("tip_lv", 0));
                    avatarButton.setHighlight(false);
                    avatarButton.pressed = false;
                    avatarButton.setDrawable(null);
                    upgradeButton.setText(GameHelper.getTextSafe("text_max"));
                    upgradeButton.setDisabled(true);
                    upgradeButton.setIcon(ServiceLocator.get().getInstance(Assets.class).getSkin().getDrawable("coin15"));
                }
                // Revive state. pressed = true makes AvatarFrame draw with the glow shader. The
                // button shows a price of "10" next to a diamond icon, pink in foreignLand mode,
                // on the yellow max background.
                case 1 -> {
                    avatarButton.pressed = true;
                    hpBar.setValue(0);
                    spBar.setValue(0);
                    avatarButton.setHighlight(false);
                    // Hiển thị giá hồi sinh (10 kim cương)
                    final var data   = ServiceLocator.get().getInstance(SaveProfile.class);
                    var from   = (PetTable2.PetLevel)getUserObject();
                    if (from != null) {
                        ServiceLocator.get().getInstance(SaveProfile.class).petData.getPet(from.petId);
                        upgradeButton.setIcon(ServiceLocator.get().getInstance(Assets.class).getSkin().getDrawable(data.user.foreignLand ? "diamond_pink15" : "diamond15"));
                    } else {
                        upgradeButton.setIcon(ServiceLocator.get().getInstance(Assets.class).getSkin().getDrawable(data.user.foreignLand ? "diamond_pink15" : "diamond15"));
                    }
                    upgradeButton.setText("10");
                    upgradeButton.setMaxState();
                    upgradeButton.setMessage(GameHelper.getTextSafe("text_revive"));
                }
            }
        }

        public void setAvatar(Drawable drawable) {
            avatarButton.setDrawable(drawable);
        }

        public void setLocked(boolean locked) {
            // Locked shows the summon button and hides the upgrade button; unlocked does the
            // reverse.
            summonButton.setVisible(locked);
            upgradeButton.setVisible(!locked);
        }

        /** Cập nhật SP */
        public void setSpValue(float sp) {
            spBar.setValue(sp);
            // The shine turns on at 100 or more; for example, 99.9 stays dark and 100 lights it.
            avatarButton.setHighlight(sp >= 100);
        }

        /** Hiển thị level */
        public void setLevelText(float level) {
            levelLabel.setText(GameHelper.getText("tip_lv", (int) level));
        }

        /** Ẩn/hiện stats panel */
        public void setStatsShown(boolean show) {
            // With show true, the avatar and level label are hidden and the slot's stats panel is
            // shown in their place.
            avatarButton.setVisible(!show);
            statsPanel.setVisible(show);
            levelLabel.setVisible(!show);
        }

        public void setAvatarBackground(int color) {
            // The mapping is 1 to the default frame, 2 orange, 3 blue, 4 purple, and any other
            // value to red.
            Drawable avatarBg = ServiceLocator.get().getInstance(Assets.class).getSkin().getDrawable(
                    color == 1 ? "avatar_bg" :
                            (color == 2 ? "avatar_bg_orange" :
                                    (color == 3 ? "avatar_bg_blue" :
                                            (color == 4 ? "avatar_bg_purple" : "avatar_bg_red"))));
            avatarButton.setFrame(avatarBg);
        }

        @Override
        public void layout() {
            super.layout();
            float w = getWidth();
            float h = getHeight();
            levelLabel.pack();
            // After the normal layout, the label is centred horizontally with its top 10 units
            // above the slot. For example, slot width 90 and label width 30 give x = 30; height
            // 200 and label height 20 give y = 190.
            levelLabel.setPosition((w - levelLabel.getWidth()) / 2, h - levelLabel.getHeight() + 10);
        }
    }

    /** Nút nâng cấp */
    class UpgradeButton extends Table implements HitTarget {
        boolean disabled;
        boolean selected;
        Image     icon;
        Label     costLabel;
        Label     textLabel;
        Drawable  disabledBg;
        Drawable  normalBg;
        Drawable  selectedBg;
        Drawable  pressedBg;
        Drawable  maxBg;

        public UpgradeButton() {
            var assets = ServiceLocator.get().getInstance(Assets.class);
            var skin   = assets.getSkin();

            // Skin.newDrawable returns a new drawable, so each button holds its own copies.
            normalBg = skin.newDrawable("levelup_green");
            UiUtils.prepareDrawable(normalBg);
            disabledBg = skin.newDrawable("levelup_gray");
            UiUtils.prepareDrawable(disabledBg);
            selectedBg = skin.newDrawable("levelup_red");
            UiUtils.prepareDrawable(selectedBg);
            pressedBg  = skin.newDrawable("levelup_purple");
            UiUtils.prepareDrawable(pressedBg);
            maxBg      = skin.newDrawable("levelup_yellow");
            UiUtils.prepareDrawable(maxBg);
            setBackground(normalBg);

            // Icon + cost
            var top = new HorizontalGroup();
            top.space(2);
            icon = new Image(skin.getDrawable("coin15"), Scaling.fit);
            top.addActor(icon);
            costLabel = new Label("1000",
                    new Label.LabelStyle(assets.getFont(), Color.WHITE));
            top.addActor(costLabel);
            add(top).center();
            row();

            // Text message
            textLabel = new Label("",
                    new Label.LabelStyle(assets.getFont(), Color.WHITE));
            // The message label is 70 units wide and centred under the icon and cost row.
            add(textLabel).width(70);
            textLabel.setAlignment(Align.center);
            textLabel.setFontScale(0.9f);

            addListener(new PressScaleListener2(this, BattleHud.this));
            UiUtils.prepare(this);
        }

        public void setIcon(Drawable icon) {
            this.icon.setDrawable(icon);
        }

        public void setMessage(String message) {
            textLabel.setText(message);
        }

        public void setSelected(boolean selected) {
            // Only true swaps to the red background. With false, the current background stays
            // until the next setDisabled call.
            this.selected = selected;
            if (selected) setBackground(selectedBg);
        }

        // Phím Back/Menu (mã 4, 82, Escape) → gọi back() của màn hình hiện tại
        @Override public boolean consume(InputEvent ev, int key) {
            // Keys 4 and 82 are the libGDX BACK and MENU key codes. Together with Escape, they
            // open the pause menu through GameLoop's main screen, and returning true marks the key
            // as handled.
            if (key == 4 || key == 82 || key == com.badlogic.gdx.Input.Keys.ESCAPE) {
                var ml = ServiceLocator.get().getInstance(GameLoop.class);
                ml.screen.getMainScreen().showPauseMenu();
                return true;
            }
            return false;
        }

        @Override public Rectangle getHitBounds() {
            return UiUtils.getBounds((Actor) this);
        }

        public boolean isSelected() { return selected; }
        public void setPressedState() { setBackground(pressedBg); }
        public void setMaxState()     { setBackground(maxBg); }
        public boolean isDisabled() { return disabled; }
        public void setDisabled(boolean d) {
            this.disabled = d;
            // Priority order is disabled, then selected, then normal; for example, a disabled and
            // selected button shows gray.
            setBackground(d ? disabledBg : selected ? selectedBg : normalBg);
        }
        public void setText(String s)  { costLabel.setText(s); }
    }
    /** Bảng stats panel */
    private static class StatsPanel extends Table {
        Label levelLabel, attackLabel, hpLabel;
        float elapsed;

        public StatsPanel() {
            var assets = ServiceLocator.get().getInstance(Assets.class);
            var skin   = assets.getSkin();
            defaults().space(3);

            padLeft(6);
            add(levelLabel = new Label(
                    GameHelper.getText("tip_lv_en", 180),
                    assets.getLabelStyle())).expandX().left().colspan(2);
            levelLabel.setFontScale(0.7f);
            row();

            add(new Image(skin.getDrawable("hp"), Scaling.fit)).size(20);
            add(hpLabel = new Label("199M", assets.getLabelStyle())).expandX().left().padLeft(4);
            hpLabel.setFontScale(0.65f);
            row();

            add(new Image(skin.getDrawable("sword_icon"), Scaling.fit)).size(20);
            add(attackLabel = new Label("100M", assets.getLabelStyle())).expandX().left().padLeft(4);
            attackLabel.setFontScale(0.65f);
        }

        private void refreshLabels() {

            // With no live hero, the HP and attack labels read "0" and the level label keeps its
            // last text.
            if (GameState.hero == null || GameState.hero.id == -1) {
                hpLabel.setText("0");
                attackLabel.setText("0");
                return;
            }
            var battle = ServiceLocator.get().getInstance(BattleState.class);
            var coin = CacheRegistry.coinCache.get(GameState.hero);
            var health = EventChannels.healthMapper.get(GameState.hero);

            hpLabel.setText(GameHelper.formatCurrency((long)health.current));
            // The attack label shows battle.getRewardB(), passed through formatCurrency.
            attackLabel.setText(GameHelper.formatCurrency(battle.getRewardB()));
            levelLabel.setText(GameHelper.getText("tip_lv_en", coin.petLevel.level));
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            elapsed += delta;
            // Refreshes once more than one second has built up, then starts again from 0.
            if (elapsed > 1) {
                elapsed = 0;
                refreshLabels();
            }
        }
    }
    /** Panel stats cho từng slot rồng */
    private static class DragonStatsPanel extends Table {
        Label levelLabel, attackLabel, hpLabel;
        Image avatarImage;

        float elapsed;
        /**
         * shownIconId holds the last typeId whose avatar was shown and starts at 0. The avatar is
         * looked up again only when typeId differs from it.
         */
        int slotId, shownIconId;

        public DragonStatsPanel(int slotId) {
            this.slotId = slotId;
            var assets = ServiceLocator.get().getInstance(Assets.class);
            var skin   = assets.getSkin();
            defaults().space(3);

            // Avatar nhỏ hoặc icon rồng
            avatarImage = new Image(skin.getDrawable("avatar_dragon_red"), Scaling.fit);
            add(avatarImage).size(20);
            add(levelLabel = new Label(
                    GameHelper.getText("tip_lv_en", 180),
                    assets.getLabelStyle())).expandX().left().padLeft(4);
            levelLabel.setFontScale(0.65f);
            row();

            add(new Image(skin.getDrawable("hp"), Scaling.fit)).size(20);
            add(hpLabel = new Label("199M", assets.getLabelStyle())).expandX().left().padLeft(4);
            hpLabel.setFontScale(0.65f);
            row();

            add(new Image(skin.getDrawable("sword_icon"), Scaling.fit)).size(20);
            add(attackLabel = new Label("100M", assets.getLabelStyle())).expandX().left().padLeft(4);
            attackLabel.setFontScale(0.65f);
        }

        /** Cập nhật dữ liệu của slot */
        private void refreshSlot() {
            var battle = ServiceLocator.get().getInstance(BattleState.class);
            Entity target = battle.activeSlot == slotId
                    ? CacheRegistry.audioBank.get("tg_swordman")
                    : GameHelper.getSideTarget(slotId);

            if (target == null || target.id == -1) {
                hpLabel.setText("0");
                attackLabel.setText("0");
                levelLabel.setText(GameHelper.getText("tip_lv_en", 0));
                return;
            }

            PlayerState state = CacheRegistry.heroCache.get(target);
            var health = EventChannels.healthMapper.get(target);
            hpLabel.setText(GameHelper.formatCurrency((long)health.current));
            attackLabel.setText(GameHelper.formatCurrency((long)state.getBaseDamage()));

            // The level comes from equipInfo.level when present, and otherwise from
            // sourceAttack.level. When neither exists, the label keeps its previous text.
            ArtifactTable.ArtifactInfo era = state.equipInfo;
            if (era != null)
                levelLabel.setText(GameHelper.getText("tip_lv_en", era.level));
            else {
                PetTable2.PetLevel from = state.sourceAttack;
                if (from != null)
                    levelLabel.setText(GameHelper.getText("tip_lv_en", from.level));
            }

            if (state.typeId != shownIconId) {
                // shownIconId is updated before the avatar lookup. If neither source is present,
                // the return below skips the avatar, and it will not be tried again until typeId
                // changes.
                shownIconId = state.typeId;
                var skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
                var data = ServiceLocator.get().getInstance(SaveProfile.class);
                ResTable.ResInfo resInfo;
                // The avatar resource comes from the pet level's resId first, then from the
                // artifact's rid.
                if (state.sourceAttack != null) {
                    var from = state.sourceAttack;
                    resInfo = data.res.getRes(from.resId);
                } else if (state.equipInfo != null) {
                    var from = state.equipInfo;
                    resInfo = data.res.getRes(from.rid);
                } else return;
                avatarImage.setDrawable(skin.getDrawable(resInfo.avatar));
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            elapsed += delta;
            // Polls the target entity once more than a second has built up, in addition to the
            // immediate calls from updateLevels.
            if (elapsed > 1) {
                elapsed = 0;
                refreshSlot();
            }
        }
    }
     /** Nút Summon (hiện khi slot bị khóa) */
    class SummonButton extends Table implements HitTarget {
        Label label;

        public SummonButton() {
            var assets = ServiceLocator.get().getInstance(Assets.class);
            var skin   = assets.getSkin();
            var bg = skin.newDrawable("levelup_red");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);

            label = new Label(GameHelper.getTextSafe("text_summon"), assets.getLabelStyle());
            label.setAlignment(Align.center);
            label.setFontScale(0.6f);
            add(label).expand().fill();
            UiUtils.prepare(this);
            GameHelper.addClickListener(this);
        }

        @Override public boolean consume(InputEvent e, int d) { return false; }
        @Override public Rectangle getHitBounds() { return UiUtils.getBounds((Actor) this); }
    }

    /** Frame chứa avatar (player hoặc dragon) */
    class AvatarFrame extends Table implements HitTarget {
        boolean pressed, selected;
        Image shineImage, avatarImage;

        public AvatarFrame() {
            var assets = ServiceLocator.get().getInstance(Assets.class);
            var skin   = assets.getSkin();
            var bg = skin.newDrawable("pb_avatar_bg");
            UiUtils.prepareDrawable(bg);
            setBackground(bg);

            shineImage = new Image(assets.getSkin().getDrawable("shine_bg"), Scaling.fit);
            shineImage.setSize(120, 120);
            shineImage.setOrigin(shineImage.getWidth()/2, shineImage.getHeight()/2);
            // The shine is 120 units square, offset to (-20, -27) and added before the avatar
            // cell, so it is drawn behind the avatar and larger than it.
            shineImage.setPosition(-20, -27);
            // One full turn every 8 s; a negative rotation in libGDX turns clockwise.
            shineImage.addAction(Actions.forever(Actions.rotateBy(-360, 8)));
            addActor(shineImage);

            avatarImage = new Image(skin.getDrawable("avatar_player"), Scaling.fit);
            add(avatarImage).expand().center().pad(2);
            UiUtils.prepare(this);
        }

        public void setFrame(Drawable d)  { setBackground(d); }
        /**
         * Toggles the shine's visibility and stores the same flag, which isHighlighted returns.
         */
        public void setHighlight(boolean h) { shineImage.setVisible(h); selected = h; }

        // Phím Back/Menu (mã 4, 82, Escape) → gọi back() của màn hình hiện tại
        @Override public boolean consume(InputEvent ev, int key) {
            if (key == 4 || key == 82 || key == com.badlogic.gdx.Input.Keys.ESCAPE) {
                var ml = ServiceLocator.get().getInstance(GameLoop.class);
                ml.screen.getMainScreen().showPauseMenu();
                return true;
            }
            return false;
        }

        @Override public Rectangle getHitBounds() { return UiUtils.getBounds((Actor) this); }
        public boolean isHighlighted() { return selected; }
        @Override public void draw(Batch b, float a) {
            // While pressed, the frame is drawn with the glow shader. The shader is reset to the
            // batch default right after, so later actors draw normally.
            if (pressed) {
                b.setShader(Shaders.glow);
                super.draw(b, a);
                b.setShader(null);
            } else super.draw(b, a);
        }

        public void setDrawable(Drawable drawable) {
            // A null drawable hides the avatar image but leaves its last drawable in place. A
            // later non-null call shows it again with the new drawable.
            if (drawable == null) {
                avatarImage.setVisible(false);
            } else {
                avatarImage.setVisible(true);
                avatarImage.setDrawable(drawable);
            }
        }
    }

}
