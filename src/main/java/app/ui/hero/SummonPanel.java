/*
 * Battle HUD panel that lists the dragons which can be summoned for the entity returned by
 * GameHelper.getSideTarget, in normal mode (1) or sacrifice mode (2). buildUi creates a fixed row
 * of 14 DragonSlot cells inside a scroll pane, a column with the two mode icons, a title label and
 * a translucent cooldown overlay. refresh hands eligible pets to the leading slots and collapses
 * the rest. act reruns refresh every half second, and the two select methods rerun it at once when
 * the mode changes. The target's current pet is passed into every slot's cost calculation, so the
 * slot contents depend on selectedIndex, mode and the saved profile together.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.CacheRegistry;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle2.StatTable;
import app.battle2.StatTable.StatBucket;
import app.config.table.ArtifactTable.ArtifactInfo;
import app.config.table.PetTable2.PetInfo;
import app.config.table.PetTable2.PetLevel;
import app.config.table.ResTable.ResInfo;
import app.config.table.StoreTable.StoreItem;
import app.game.ui.tutorial.BattleHud;
import app.battle2.BattleState;
import app.ui2.HitImage;
import app.ui2.HitTarget;
import app.util.ObfuscatedLong;
import app.util.UiUtils;
import ecs.Entity;
import app.collections.EntityBag;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.Scaling;

public class SummonPanel extends Table {
    // 1 — обычный призыв, 2 — жертвоприношение
    int mode;
    /**
     * Passed to GameHelper.getSideTarget in refresh to choose the entity whose pet every slot is
     * compared against. It defaults to 0.
     */
    int selectedIndex;
    /**
     * Seconds of frame time since the last periodic refresh. It is reset to 0 once it passes 0.5.
     */
    float elapsed;
    Table dragonTable;
    ScrollPane dragonScroll;
    VerticalGroup sideGroup;
    Image normalIcon;
    Image sacrificeIcon;
    Label titleLabel;
    Table tipTable;
    Label cooldownLabel;

    BattleHud hud;
    ClickListener slotListener;
    ClickListener modeListener;

    /**
     * mode starts at 1 so it matches the "selected" normal icon that buildUi installs. The
     * listeners must exist before buildUi, because buildUi attaches slotListener to every slot and
     * modeListener to both icons.
     */
    public SummonPanel(BattleHud hud) {
        this.mode = 1;
        this.slotListener = new ItemSlotListener(this);
        this.modeListener = new PageNavListener(this);
        this.hud = hud;
        this.buildUi();
    }

    private void buildUi() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        Drawable background = skin.newDrawable("summon_bg");
        UiUtils.prepareDrawable(background);
        this.setBackground(background);
        // драконы таблица во весь список
        this.dragonTable=new Table();
        this.dragonTable.left().padLeft(10f).bottom();
        this.dragonTable.defaults().space(15f);
        // All 14 slots are created up front. refresh only reuses these cells and never adds new
        // ones.
        int i = 0;

        while(true) {
            // The loop can only end through this return, so the scroll pane, icons, title and
            // overlay are built after all 14 slots exist.
            if (i >= 14) {
                this.dragonScroll=new ScrollPane(this.dragonTable);
                //левая группа вертикальная свапалок нормал или сацриф драконов
                this.sideGroup=new VerticalGroup();

                this.sideGroup.addActor(this.normalIcon=new HitImage(skin.getDrawable("summon_normal_selected")));
                this.sideGroup.addActor(this.sacrificeIcon=new HitImage(skin.getDrawable("summon_sacrifice_gray")));
                this.normalIcon.addListener(this.modeListener);
                this.sacrificeIcon.addListener(this.modeListener);
                this.add(this.sideGroup).expandY().fillY().pad(16f,3f,4f,0f);
                // The mode column goes in the first cell and the 600x150 scroll of dragon slots
                // goes beside it.
                this.add(this.dragonScroll).size(600f,150f).pad(0,0,0,6);
                // нажмите на дракона (локализованный текст)
                this.titleLabel=new Label(GameHelper.getTextSafe("text_choose_dragon"),assets.getLabelStyle());
                this.titleLabel.setFontScale(0.65f);
                this.titleLabel.pack();
                // The title is added as a free actor rather than as a table cell, so layout() has
                // to position it by hand.
                this.addActor(this.titleLabel);
                //чёрный бакграунд для текста
                this.tipTable=new Table();
                NinePatchDrawable tipBackground = new NinePatchDrawable(new NinePatch(skin.getPatch("color_black")));
                // Alpha 0.7 keeps the slots under the overlay faintly visible.
                tipBackground.getPatch().getColor().a = 0.7F;
                this.tipTable.setBackground(tipBackground);
                // The 30 here is only the text at construction time. refresh rewrites it with the
                // live remaining seconds whenever a cooldown is running.
                this.cooldownLabel=new Label(GameHelper.getText("tip_cd_remain",new Object[]{30}),assets.getLabelStyle());
                this.cooldownLabel.setFontScale(0.8f);
                this.cooldownLabel.setAlignment(1);
                this.tipTable.add(this.cooldownLabel).expand().fill();
                // The overlay is sized to roughly cover the 600x150 scroll area and is placed at
                // (37, 4) in layout().
                this.tipTable.setSize(600f,145f);
                this.addActor(this.tipTable);
                return;
            }

            DragonSlot slot = new DragonSlot();
            slot.addListener(this.slotListener);
            this.dragonTable.add(slot);
            ++i;
        }
    }

    /**
     * Refresh is throttled: frame deltas accumulate, and refresh runs once they exceed 0.5 s,
     * which at 60 fps is about every 30 frames. Any leftover time is dropped when elapsed is reset
     * to 0.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        this.elapsed += delta;
        if (this.elapsed > 0.5F) {
            this.elapsed = 0.0F;
            this.refresh();
        }

    }

    /**
     * When the index changes, the scroll jumps back to the start. The slots are not rebuilt here;
     * the next periodic refresh in act picks up the new target within half a second.
     */
    public void setSelectedIndex(int index) {
        if (this.selectedIndex != index) {
            this.selectedIndex = index;
            this.dragonScroll.setScrollX(0.0F);
        }

    }

    /**
     * Rebuilds the slot contents from scratch on each call. It first collects the pet ids already
     * held by defenders. It then walks the store items in order, filling slots with eligible pets,
     * and in sacrifice mode may append one upgrade slot. Finally it hides the unused slots and
     * shows or hides the cooldown overlay for the current mode.
     */
    public void refresh() {
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        Array items = profile.store.getItems();
        Array cells = this.dragonTable.getCells();
        PetInfo targetPet = null;
        Entity target = GameHelper.getSideTarget(this.selectedIndex);
        // A missing target or one with id -1 leaves targetPet null. In that case bind receives
        // null, and the upgrade slot below is skipped.
        if (target != null && target.id != -1) {
            PlayerState targetState = CacheRegistry.heroCache.get(target);
            targetPet = profile.petData.getPet(targetState.sourceAttack.petId);
        }

        // This IntArray is borrowed from the shared pool, which is why it is cleared first. It is
        // returned at Pools.free before the cooldown switch, so it must not be touched after that
        // point.
        IntArray usedPetIds = Pools.obtain(IntArray.class);
        usedPetIds.clear();
        EntityBag<Entity> defenders = CacheRegistry.defender;

        for(int i = 0; i < defenders.size(); ++i) {
            Entity defender = defenders.get(i);
            PlayerState state = CacheRegistry.heroCache.get(defender);
            // Defenders with id -1 do not contribute their pet id.
            if (defender != null && defender.id != -1) {
                PetLevel attack = state.sourceAttack;
                if (attack != null) {
                    usedPetIds.add(attack.petId);
                }
            }
        }

        int slot = 0;

        for(int i = 0; i < items.size; ++i) {
            StoreItem item = (StoreItem)items.get(i);
            // Only store items of category 3 are considered, and for them parami1 is used as the
            // pet id.
            if (item.category == 3) {
                PetInfo pet = profile.petData.getPet(item.parami1);
                // A pet is eligible only if it exists, is unlocked, battleState.getSlotOf returns
                // 0 for it, and no defender already uses it. For example, with defender pet ids
                // [4, 9], a store item whose parami1 is 9 is skipped even when that pet is
                // unlocked.
                if (pet != null && pet.isUnlocked() && battleState.getSlotOf(item.parami1) == 0 && !usedPetIds.contains(item.parami1)) {
                    Cell cell = (Cell)cells.get(slot);
                    DragonSlot dragonSlot = (DragonSlot)cell.getActor();
                    dragonSlot.bind(pet, targetPet, this.mode);
                    dragonSlot.setVisible(true);
                    // The size is restored to 110 because an earlier refresh may have collapsed
                    // this cell to 0.
                    cell.size(110f, 110f);
                    ++slot;
                }
            }
        }

        // The extra upgrade slot needs all of the following: a free cell left, sacrifice mode, a
        // target pet, no "tg_swordman" entry in audioBank, and a stat bucket for the target pet
        // with exactly 3 targetIds.
        if (slot < cells.size && this.mode == 2 && targetPet != null) {
            if (CacheRegistry.audioBank.get("tg_swordman") == null) {
                StatTable statTable = ServiceLocator.get().getInstance(StatTable.class);
                StatBucket bucket = statTable.get(targetPet.id);
                if (bucket != null && bucket.targetIds.size == 3) {
                    Cell cell = (Cell)cells.get(slot);
                    DragonSlot dragonSlot = (DragonSlot)cell.getActor();
                    // showUpgrade clears the slot's dragon, so this slot carries no pet, unlike
                    // the slots filled by bind.
                    dragonSlot.showUpgrade(targetPet);
                    dragonSlot.setVisible(true);
                    cell.size(110f, 110f);
                    ++slot;
                }
            }
        }

        // Leftover cells are hidden and sized to 0, so they take no room in the row and the
        // scrollable width shrinks to the visible slots.
        for(int i = slot; i < cells.size; ++i) {
            Cell cell = (Cell)cells.get(i);
            cell.getActor().setVisible(false);
            cell.size(0f);
        }

        Pools.free(usedPetIds);
        // The sacrifice icon is shown only while getItemCount(7) is above zero. Hiding it does not
        // change mode.
        int sacrificeCount = profile.user.getItemCount(7);
        this.sacrificeIcon.setVisible(sacrificeCount > 0);
        // The overlay stays visible while the current mode's cooldown is positive. The seconds are
        // shown by adding 1 and truncating, so 2.3 shows 3 and 0.4 shows 1. Each early return
        // skips the hide at the end, and an unknown mode leaves the overlay unchanged.
        switch(this.mode) {
            case 1:
                if (battleState.normalCooldown > 0.0F) {
                    this.tipTable.setVisible(true);
                    this.cooldownLabel.setText(GameHelper.getText("tip_cd_remain", new Object[]{(int)(battleState.normalCooldown + 1.0F)}));
                    return;
                }
                break;
            case 2:
                if (battleState.sacrificeCooldown > 0.0F) {
                    this.tipTable.setVisible(true);
                    this.cooldownLabel.setText(GameHelper.getText("tip_cd_remain", new Object[]{(int)(battleState.sacrificeCooldown + 1.0F)}));
                    return;
                }
                break;
            default:
                return;
        }

        this.tipTable.setVisible(false);
    }

    /**
     * Does nothing when the mode is already 1, so repeated taps do not trigger extra refreshes.
     * The icon drawables are swapped before refresh runs.
     */
    public void selectNormal() {
        if (this.mode != 1) {
            this.mode = 1;
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            this.normalIcon.setDrawable(skin.getDrawable("summon_normal_selected"));
            this.sacrificeIcon.setDrawable(skin.getDrawable("summon_sacrifice_gray"));
            this.refresh();
        }
    }

    /**
     * Mirrors selectNormal: the sacrifice icon becomes the selected drawable and the normal icon
     * turns gray.
     */
    public void selectSacrifice() {
        if (this.mode != 2) {
            this.mode = 2;
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            this.normalIcon.setDrawable(skin.getDrawable("summon_normal_gray"));
            this.sacrificeIcon.setDrawable(skin.getDrawable("summon_sacrifice_selected"));
            this.refresh();
        }
    }

    @Override
    public void layout() {
        super.layout();
        float width = this.getWidth();
        float height = this.getHeight();
        // Centres the title in the width to the right of the 38-pixel mode column, 20 pixels below
        // the top edge. For a width of 700 and a label width of 200, x is (700 - 200 - 38) / 2 +
        // 38 = 269.
        this.titleLabel.setPosition((width - this.titleLabel.getWidth() - 38f) / 2.0F + 38f, height - this.titleLabel.getHeight() - 20f);
        this.tipTable.setPosition(37f,4f);
    }

    /**
     * One selectable cell in the scroll: a dragon icon, a level label and a cost button. When
     * filled through bind, tier copies the panel mode; showUpgrade forces tier 2 and leaves no
     * dragon.
     */
    class DragonSlot extends Table implements HitTarget {
        Image icon;
        Label levelLabel;//уровень дракона
        SummonPanel.LevelUpButton upgradeButton;
        PetInfo dragon;
        int tier;
        /**
         * Holds the cost computed by bind or showUpgrade, with -1 marking the maximum level.
         * getTimeLeft reads it back.
         */
        ObfuscatedLong cooldown = new ObfuscatedLong(0L);

        /**
         * The red dragon icon and the level-100 text set here are replaced by the first bind or
         * showUpgrade call.
         */
        public DragonSlot() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            this.add(icon=new Image(skin.getDrawable("avatar_dragon_red"), Scaling.fit)).size(60f).center().padBottom(3f);
            this.row();
            this.add(levelLabel=new Label(GameHelper.getText("tip_lv",new Object[]{100}),assets.getLabelStyle())).height(8f);
            this.row();
            levelLabel.setFontScale(0.5f);
            this.add(upgradeButton=new LevelUpButton()).size(100f,45f);
            UiUtils.prepare(this);
            GameHelper.addClickListener(this);
        }

        /**
         * The cost comes from GameHelper.calcEntityIncome on the target pet, while the icon and
         * level come from the swordsman artifact at the current swordsman model level.
         */
        public void showUpgrade(PetInfo pet) {
            this.tier = 2;
            this.dragon = null;
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            long cost = GameHelper.calcEntityIncome(pet);
            this.cooldown.setValue(cost);
            ArtifactInfo artifact = profile.getSwordman().getArtifact(profile.user.swordsmanModel.getLevel());
            ResInfo res = profile.res.getRes(artifact.rid);
            this.icon.setDrawable(skin.getDrawable(res.avatar));
            this.levelLabel.setText(GameHelper.getText("tip_lv", new Object[]{artifact.level}));
            if (cost == -1L) {
                this.upgradeButton.setText(GameHelper.getTextSafe("text_max"));
            } else {
                this.upgradeButton.setText(GameHelper.formatCurrency(cost));
            }

            // setDisabled runs before showHighlight because setDisabled resets the background to
            // green or gray. The highlight call then replaces it with purple. A cost of -1 or a
            // cost above the coin count disables the button.
            if (cost != -1L && cost <= profile.user.getCoin()) {
                this.upgradeButton.setDisabled(false);
                this.upgradeButton.showHighlight();
            } else {
                this.upgradeButton.setDisabled(true);
            }

        }

        /**
         * Tier 1 prices the pet with calcNetIncome and any other tier uses calcIncome, both
         * against the target pet, which may be null.
         */
        public void bind(PetInfo pet, PetInfo targetPet, int tier) {
            this.dragon = pet;
            this.tier = tier;
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            long cost;
            if (tier == 1) {
                cost = GameHelper.calcNetIncome(pet, targetPet);
            } else {
                cost = GameHelper.calcIncome(pet, targetPet);
            }

            this.cooldown.setValue(cost);
            PetLevel petLevel = pet.getCurrentLevel();
            // If the pet has no current level, the first entry of its level list supplies the
            // resource id for the avatar.
            if (petLevel == null) {
                petLevel = pet.levels.get(0);
            }

            ResInfo res = profile.res.getRes(petLevel.resId);
            this.icon.setDrawable(skin.getDrawable(res.avatar));
            this.levelLabel.setText(GameHelper.getText("tip_lv", new Object[]{pet.level.getValue()}));
            if (cost == -1L) {
                this.upgradeButton.setText(GameHelper.getTextSafe("text_max"));
            } else {
                this.upgradeButton.setText(GameHelper.formatCurrency(cost));
            }

            // An affordable cost enables the button in both tiers, but only tier 2 switches to the
            // purple background. For example, a cost of 500 with 800 coins gives a green button in
            // tier 1 and a purple one in tier 2.
            if (cost != -1L && cost <= profile.user.getCoin()) {
                if (tier == 1) {
                    this.upgradeButton.setDisabled(false);
                } else {
                    this.upgradeButton.setDisabled(false);
                    this.upgradeButton.showHighlight();
                }
            } else {
                this.upgradeButton.setDisabled(true);
            }

        }

        @Override
        public boolean consume(InputEvent event, int pointer) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds((Actor) this);
        }

        /**
         * Returns the stored cost. This is the same value shown on the button unless it is -1, in
         * which case the button shows text_max.
         */
        public long getTimeLeft() {
            return this.cooldown.getValue();
        }
    }

    /**
     * Cost button holding three prepared backgrounds that are swapped by setDisabled and
     * showHighlight. Within this class, the disabled flag only decides which background is used.
     */
    private class LevelUpButton extends Table implements HitTarget {
        Label costLabel;
        Drawable purpleBg;
        Drawable grayBg;
        Image coinIcon;
        Drawable greenBg;
        boolean disabled;

        public LevelUpButton() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();
            Drawable drawable = skin.newDrawable("levelup_green");
            UiUtils.prepareDrawable(drawable);
            this.greenBg = drawable;
            drawable = skin.newDrawable("levelup_gray");
            UiUtils.prepareDrawable(drawable);
            this.grayBg = drawable;
            drawable = skin.newDrawable("levelup_purple");
            UiUtils.prepareDrawable(drawable);
            this.purpleBg = drawable;
            this.setBackground(this.greenBg);
            this.add(coinIcon=new Image(skin.getDrawable("coin"), Scaling.fit)).size(15f).padLeft(5f);
            // "1000" is only the text at construction time; setText overwrites it.
            this.add(costLabel=new Label("1000", new Label.LabelStyle(assets.getFont(), Color.WHITE))).width(70f);
            this.costLabel.setAlignment(1);
            this.row();
            UiUtils.prepare(this);
        }

        @Override
        public boolean consume(InputEvent event, int pointer) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds((Actor) this);
        }

        public void showHighlight() {
            this.setBackground(this.purpleBg);
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
            this.setBackground(disabled ? this.grayBg : this.greenBg);
        }

        public void setText(String text) {
            this.costLabel.setText(text);
        }
    }
}
