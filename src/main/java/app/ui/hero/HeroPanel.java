/*
 * Builds and updates the hero info panel: an animated hero skeleton, name and level labels, up to
 * four contract badges plus a courage badge, HP and damage rows with current and next-level
 * values, a three-state level-up button and a prestige button. The constructor builds the widget
 * tree once. refresh then reads SaveProfile, ProgressTracker, BattleState and
 * ArtifactStateResolver from the ServiceLocator and rewrites text, visibility, badge cells and,
 * when needed, the skeleton. layout places the pass label under the level-up button after the
 * table has positioned its cells. The coin popup and tip label are created on first use and reused
 * by their show and hide methods.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import app.battle2.ArtifactStateResolver;
import app.battle2.BattleState;
import app.battle2.GemPowerManager;
import app.battle2.ProgressTracker;
import app.battle2.SaveData;
import app.config.table.PetTable;
import app.config.table.PetTable2;
import app.config.table.ResTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import app.ui.ScalingTextButton;
import app.ui2.HitImage;
import app.ui2.HitTarget;
import app.util.UiUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.Scaling;

public class HeroPanel extends Table {
    ShopEntry heroSprite;
    Label levelLabel;
    Label titleLabel;
    StatRow hpRow, dmgRow;
    LevelUpButton levelUpButton;
    public app.ui.hero.LevelUpButton coinPopup;
    TalkLabel tipLabel;
    Label passLabel;
    public ScalingTextButton prestigeButton;
    Table badgeTable;
    Image courageBadge;

    /**
     * Resource id of the skeleton loaded in heroSprite. refresh compares the wanted resource id
     * against it and rebuilds the skeleton only when they differ.
     */
    int shownStage;

    /**
     * Pet ids whose contract icons refresh places in the four badge cells, in the order top,
     * middle and bottom slot, then assistant. It is cleared and refilled on every refresh.
     */
    IntArray pendingBadges = new IntArray();

    /**
     * One instance is shared by the hero sprite, the prestige button, the level-up button, the
     * courage badge and the coin popup.
     */
    ClickListener heroClickListener = new HeroActionListener(this);
    /**
     * Attached to each of the four contract badge images. refresh stores the matching PetInfo as
     * each visible image's user object.
     */
    ClickListener badgeClickListener = new ArtifactSelectListener(this);

    public HeroPanel() {
        pad(10);
        buildLayout();
    }

    /**
     * Shows a coin popup left of the level-up button with the given amount formatted as currency,
     * then fades it out. It also posts the popup to the EventBus on every call. clearActions
     * cancels any fade still running, so a repeated call restarts the hold instead of stacking a
     * second sequence.
     */
    final void showLevelUpTip(long i) {
        if (coinPopup == null) {
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();

            // This uses the package-level LevelUpButton type named in full, not the inner
            // LevelUpButton class declared below.
            coinPopup = new app.ui.hero.LevelUpButton();
            coinPopup.setCoinIcon(skin.getDrawable("coin"));
            coinPopup.setTitle(GameHelper.getTextSafe("text_levelup") + " +10");
            coinPopup.setSize(220, 120);
            coinPopup.showYellowBackground();
            // The popup is placed 250 px left of the level-up button. Because that button sits in
            // a table cell, its x and y only hold real values after layout has run.
            coinPopup.setPosition(levelUpButton.getX() - 250, levelUpButton.getY());
            coinPopup.addListener(heroClickListener);
            addActor(coinPopup);
        }
        coinPopup.clearActions();
        coinPopup.setVisible(true);
        // The sequence snaps alpha back to 1 to undo an earlier fade, holds for 2 s, fades over 1
        // s with pow2In easing, hides the popup, then runs the notify callback, about 3 s in
        // total.
        coinPopup.addAction(Actions.sequence(Actions.alpha(1), Actions.delay(2), Actions.fadeOut(1, Interpolation.pow2In), Actions.hide(), Actions.run(new NotifyPanelRunnable(this))));
        coinPopup.setCostText(GameHelper.formatCurrency(i));
        ServiceLocator.get().getInstance(EventBus.class).post(1033, coinPopup);
    }

    /**
     * The root table's cells run hero sprite, info table, level-up button. The shadow, prestige
     * button and pass label are added with addActor and placed by coordinates, outside the cells.
     */
    private void buildLayout() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Drawable drawable1 = skin.getDrawable("hero_info_bg");
        UiUtils.prepareDrawable(drawable1);
        this.setBackground(drawable1);

        Drawable drawable = skin.getDrawable("Alviss_shadow");
        Image shadow = new Image(drawable);
        shadow.pack();
        shadow.setPosition(76, 58);
        addActor(shadow);

        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
        SkeletonManager skeletons = ServiceLocator.get().getInstance(SkeletonManager.class);

        // Takes the pet level row for the saved hero level so the first skeleton matches it.
        // refresh may later switch to a dress resource.
        PetTable.PetLevel lv = profile.heroData.getByLevel(profile.user.getHeroLevel());

        ResTable.ResInfo res = profile.res.getRes(lv.resId);

        // Recording the loaded resource here lets the first refresh skip reloading the same
        // skeleton.
        shownStage = lv.resId;

        AnimationStateData skeleton = skeletons.getAnimation(res.skeleton);

        // The panel gets its own Skeleton and AnimationState, built from the AnimationStateData
        // that SkeletonManager returns for the resource.
        heroSprite = new ShopEntry(assets.renderer, new Skeleton(skeleton.getSkeletonData()), new AnimationState(skeleton));

        GameHelper.setCharacterPose(heroSprite.getSkeleton(), profile.user.isCourageWand(),
                profile.user.hasCourageWandCharge());

        heroSprite.getAnimState().setAnimation(0, "idle", true);
        heroSprite.setOffset(52, 70);
        heroSprite.addListener(heroClickListener);
        add(heroSprite).size(110, 150).padLeft(40).center().padBottom(40);

        Drawable drawable2 = skin.newDrawable("btn_bg_purple");
        UiUtils.prepareDrawable(drawable2);

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(drawable2, null, null, assets.getFont());

        prestigeButton = new KeyAwareTextButton(this, GameHelper.getTextSafe("text_prestige"), style);
        prestigeButton.setSize(120, 40);
        prestigeButton.setPosition(50, 12);
        prestigeButton.getLabel().setFontScale(0.8f);
        prestigeButton.addListener(heroClickListener);

        addActor(prestigeButton);

        // With clipping off, children are drawn without being cut to the panel's bounds.
        setClip(false);

        Table infoTable = new Table();

        badgeTable = new Table();
        badgeTable.defaults().padLeft(5).padRight(5);
        // refresh reads badgeTable cells by fixed index, so adding, removing or reordering cells
        // here breaks the badge code.
        badgeTable.add(titleLabel = new Label(GameHelper.getHeroName(), assets.getLabelStyle()));
        titleLabel.setFontScale(0.9f);
        badgeTable.add(levelLabel = new Label("Lv.22", assets.getLabelStyle())).padLeft(10).padRight(5);
        levelLabel.setFontScale(0.9f);

        badgeTable.left();

        // All four badge slots are created up front. refresh swaps their drawables and collapses
        // the unused ones to zero width instead of adding or removing cells.
        for (int i = 0; i < 4; i++) {
            HitImage item = new HitImage(skin.getDrawable("contract_rock"), Scaling.fit);
            item.addListener(badgeClickListener);
            badgeTable.add(item);
        }

        badgeTable.add(courageBadge = new Image(skin.getDrawable("badge_courage_cn"))).padLeft(10);
        courageBadge.addListener(heroClickListener);

        infoTable.add(badgeTable).left().padLeft(10).expandX().fillX();
        infoTable.row();

        // The numbers passed here are replaced by setValues on each refresh. The bracketed color
        // tags wrap only the stat name.
        hpRow = new StatRow(skin.getDrawable("hp"),
                "[#f63f4d]" + GameHelper.getTextSafe("text_hp") + "[]", "10000", "12000");
        infoTable.add(hpRow).expandX().fillX().padTop(10);

        infoTable.row();

        dmgRow = new StatRow(skin.getDrawable("sword_icon"),
                "[#f5c505]" + GameHelper.getTextSafe("text_dmg") + "[]", "10000", "12000");
        infoTable.add(dmgRow).expandX().fillX().padTop(10);

        add(infoTable).expandY().fillY().width(590f).padLeft(50);
        add(levelUpButton = new LevelUpButton()).size(220, 120).center().expand();
        levelUpButton.addListener(heroClickListener);

        // refresh replaces this text and sets its visibility. layout keeps it centred under the
        // level-up button.
        this.passLabel = new Label("Pass 6-4 to Reincarnation", assets.getLabelStyle());
        passLabel.setFontScale(0.8f);
        passLabel.pack();

        addActor(passLabel);
    }

    /**
     * Fades the tip out over 0.5 s, then removes it from its parent. The field is cleared at once,
     * so a showTip during the fade builds a new label rather than reusing the fading one.
     */
    public void hideTip() {
        if (tipLabel != null) {
            tipLabel.clearActions();
            tipLabel.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor()));
            tipLabel = null;
        }
    }

    /**
     * Creates the tip at (140, 140) on first use, then fades it in from alpha 0 over 0.5 s.
     * Earlier actions are not cleared before the fade is added.
     */
    public void showTip() {
        if (tipLabel == null) {
            tipLabel = new TalkLabel(GameHelper.getTextSafe("tip_tap_me_hero_data"));
            tipLabel.setFontScale(0.8f);
            tipLabel.pack();

            tipLabel.setPosition(140, 140);

            addActor(tipLabel);
        }

        tipLabel.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(0.5f)));
    }

    /**
     * Hides the popup at once and clears its action queue. The fade sequence therefore never
     * reaches the NotifyPanelRunnable at its end.
     */
    public void hideCoinPopup() {
        if (coinPopup != null) {
            coinPopup.clearActions();
            coinPopup.setVisible(false);
        }
    }

    /**
     * Recomputes everything shown from current save and battle state. In foreign land the level
     * comes from the swordsman model, the prestige button is hidden and level-up is disabled.
     * Otherwise the hero level drives the stats, cost and reincarnation check.
     */
    public void refresh() {
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        ProgressTracker progressTracker = ServiceLocator.get().getInstance(ProgressTracker.class);

        final SaveData user = profile.user;

        boolean foreign = user.foreignLand;

        int level = foreign ? user.swordsmanModel.getLevel() : user.getHeroLevel();

        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        PetTable.PetLevel lv = profile.heroData.getByLevel(level);

        // The next level comes from ProgressTracker rather than heroData. A null result is treated
        // as the level cap: stats show the max text and the button takes the reincarnation branch.
        PetTable.PetLevel nextLv = progressTracker.getPage(level + 1);

        ArtifactStateResolver art = ServiceLocator.get().getInstance(ArtifactStateResolver.class);

        titleLabel.setText(GameHelper.getHeroName());

        prestigeButton.setVisible(!user.foreignLand);

        int resId;
        // A nonzero dressId overrides the level-based resource; 0 means no dress.
        if (user.dressId != 0) {
            resId = profile.dress.getItem(user.dressId).resId;
        } else {
            resId = lv.resId;
        }

        // For example, a level-up that stays on resId 3 keeps the current skeleton. Switching to a
        // dress with resId 7 builds a new Skeleton and AnimationState and restarts the looping
        // idle animation.
        if (resId != shownStage) {
            shownStage = resId;
            ResTable.ResInfo res = profile.res.getRes(resId);
            AnimationStateData skeleton =
                    ServiceLocator.get().getInstance(SkeletonManager.class).getAnimation(res.skeleton);
            heroSprite.setSkeleton(new Skeleton(skeleton.getSkeletonData()));
            heroSprite.setAnimState(new AnimationState(skeleton));

            heroSprite.getAnimState().setAnimation(0, "idle", true);
        }

        // The pose is applied on every refresh, whether or not the skeleton was rebuilt, so wand
        // changes show without a reload.
        GameHelper.setCharacterPose(heroSprite.getSkeleton(), user.isCourageWandVisible(),
                user.hasCourageWandCharge());

        // next starts as the max text. It is shown whenever there is no next level, and always in
        // foreign land.
        String max = GameHelper.getTextSafe("text_max");
        String next = max;

        BattleState battle = ServiceLocator.get().getInstance(BattleState.class);

        GemPowerManager.GemPowerState state = battle.skillSys.getHeroState();
        // Each multiplier is 1 plus additive bonuses. The foreign branch leaves out the hero skill
        // state and the gem bonuses that the home branch adds. Example at home: hpAdded 0.25 and
        // state.hp 0.25, with no gem, wand or endless bonus, gives hpMul 1.5.
        float hpMul, dmgMul;

        final boolean currentUseWizard = user.isCourageWand();
        if (foreign) {
            hpMul = (1 + battle.heroSys.hpAdded)
                    + (currentUseWizard ? battle.rankState.courageWandHpBonus : 0) + battle.endlessSys.heroHp;

            dmgMul = 1 + battle.heroSys.dmgAdded
                    + (currentUseWizard ? battle.rankState.courageWandDmgBonus : 0) + battle.relicSys.heroDmgPercent +
                    battle.endlessSys.heroDmg;
        } else {
            hpMul = (1 + battle.heroSys.hpAdded + state.hp) + battle.gemSys.heroHpAdded
                    + (currentUseWizard ? battle.rankState.courageWandHpBonus : 0) + battle.endlessSys.heroHp;

            dmgMul = 1 + battle.heroSys.dmgAdded + state.damage + battle.gemSys.heroDmgAdded
                    + (currentUseWizard ? battle.rankState.courageWandDmgBonus : 0) + battle.relicSys.heroDmgPercent +
                    battle.endlessSys.heroDmg;
        }

        // The cast truncates toward zero. With hpMul 1.5, lv.hp 1000 shows 1500.
        long curHp = (long) (lv.hp * hpMul);
        long curDmg = (long) (lv.damage * dmgMul);

        // Next-level values reuse the same multipliers, so the preview assumes the current bonuses
        // stay unchanged.
        hpRow.setValues(GameHelper.formatCurrency(curHp), nextLv == null ? next : GameHelper.formatCurrency((long) (nextLv.hp * hpMul)));
        dmgRow.setValues(GameHelper.formatCurrency(curDmg), nextLv == null ? next : GameHelper.formatCurrency((long) (nextLv
                .damage * dmgMul)));

        levelLabel.setText(GameHelper.getText("tip_lv", level));

        // There are three outcomes. At home with a next level, the button shows the discounted
        // cost and is enabled if affordable. In foreign land it shows the max text and is
        // disabled. At the home level cap it offers reincarnation once the required chapter is
        // cleared.
        if (nextLv != null && !foreign) {
            // Applies the artifact discount, then truncates: levelupMoney 1000 with a 0.2 decrease
            // costs 800.
            final long cost = (long) (lv.levelupMoney * (1 - art.heroLevelupMoneyDecrease));

            levelUpButton.setCost(cost);
            // Money exactly equal to the cost counts as affordable and gives STATE_ACTIVE.
            levelUpButton.setState(user.getMoney() < cost ? LevelUpButton.STATE_DISABLED : LevelUpButton.STATE_ACTIVE);
            passLabel.setVisible(false);
        } else {
            if (foreign) {
                levelUpButton.setCostText(next);
                levelUpButton.setState(LevelUpButton.STATE_DISABLED);
                passLabel.setVisible(false);
            } else {
                // The reincarnation count picks the required chapter, and counts past the end
                // reuse the last entry. For example, count 5 with a 3-entry array reads points[2].
                int point = user.getReincarnationCount();
                int[] points = profile.gameConfig.reincarnationChapter;
                point = points[Math.min(point, points.length - 1)];

                levelUpButton.setCostText(next);

                // Until isResultFull holds for that chapter, the button stays disabled and the
                // pass label names the chapter. invalidateHierarchy makes layout run again so the
                // resized label is re-centred.
                if (!user.isResultFull(point)) {
                    levelUpButton.setState(LevelUpButton.STATE_DISABLED);

                    passLabel.setVisible(true);
                    passLabel.setText(GameHelper.getText("tip_pass_chapter_reincarnation", point));
                    passLabel.pack();
                    invalidateHierarchy();
                } else {
                    levelUpButton.setState(LevelUpButton.STATE_ACTION);
                    passLabel.setVisible(false);
                }
            }
        }

        // Each nonzero slot whose pet is not farming adds one id, so at most three come from slots
        // and one from the assistant, never more than the four badge cells.
        pendingBadges.clear();

        if (user.topSlot != 0 && !user.hasFarming(user.topSlot)) {
            pendingBadges.add(profile.user.topSlot);
        }
        if (user.middleSlot != 0 && !user.hasFarming(user.middleSlot)) {
            pendingBadges.add(profile.user.middleSlot);
        }
        if (user.bottomSlot != 0 && !user.hasFarming(user.bottomSlot)) {
            pendingBadges.add(profile.user.bottomSlot);
        }
        // The assistant is added only if hasAssistant and assistantBattle are both set and its id
        // is nonzero, and only if it is not already listed from a slot.
        if (user.hasAssistant && user.assistantBattle && user.assistantId != 0 && !pendingBadges
                .contains(user.assistantId)) {
            pendingBadges.add(profile.user.assistantId);
        }

        // cells 0-1 hold the name and level labels, cells 2-5 the contract badges
        Array<Cell> cells1 = badgeTable.getCells();
        // Used cells get width 30 with 5 px side padding. Unused cells drop to zero width and
        // padding, so the visible badges stay packed after the level label.
        for (int i = 0; i < 4; i++) {
            Cell cell = cells1.get(i + 2);
            Image image = (Image) cell.getActor();

            if (i < pendingBadges.size) {
                PetTable2.PetInfo pet = profile.petData.getPet(pendingBadges.get(i));

                image.setDrawable(skin.getDrawable(pet.contractIcon));
                image.setUserObject(pet);
                image.setVisible(true);
                cell.width(30).padLeft(5).padRight(5);
            } else {
                cell.width(0).padLeft(0).padRight(0);
                image.setVisible(false);
            }
        }

        // Cell width and padding changes only take effect after the table lays out again.
        badgeTable.invalidateHierarchy();

        // cell 6 holds the courage badge
        Cell cell = cells1.get(6);

        Image cIcon = (Image) cell.getActor();

        // The courage badge shows only while the wand is in use. Its drawable name is read from a
        // localized text key, chosen by whether getTraceDst2Or(15, 0) is positive.
        if (user.isCourageWand()) {
            cIcon.setVisible(true);

            cIcon.setDrawable(skin.getDrawable(GameHelper.getTextSafe(user.getTraceDst2Or(15, 0) > 0 ? "img_badge_rich" : "img_badge_courage")));
        } else {
            cIcon.setVisible(false);
        }
    }

    /**
     * This must run after super.layout(), which is where the level-up button gets its position. It
     * centres passLabel under the button with a 5 px gap. Example: button x 800, width 220 and
     * label width 180 give px 820.
     */
    @Override
    public void layout() {
        super.layout();

        float px = levelUpButton.getX() + (levelUpButton.getWidth() - passLabel.getWidth()) / 2;
        float py = levelUpButton.getY() - passLabel.getHeight() - 5;

        passLabel.setPosition(px, py);
    }

    /**
     * A non-static inner class, so it needs an enclosing HeroPanel, which it passes to its touch
     * listener. Three states switch its background and which labels show.
     */
    class LevelUpButton extends Table implements HitTarget {
        public static final int STATE_ACTIVE = 0, STATE_DISABLED = 1, STATE_ACTION = 2;
        Drawable normalBg, disabledBg, activeBg;

        Label levelUpLabel;
        Image coinIcon;
        Label costLabel;
        Label reincarnationLabel;

        /**
         * state starts at 0, STATE_ACTIVE, and the constructor's visuals already match that state.
         * Because setState ignores an unchanged value, updateState only runs on a real change.
         */
        int state;
        /**
         * True only in STATE_DISABLED. LevelUpTouchListener rejects touch down while it is set.
         */
        boolean selected;

        public LevelUpButton() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            Drawable drawable = skin.newDrawable("btn_lv_up");

            UiUtils.prepareDrawable(drawable);

            normalBg = drawable;

            Drawable drawable1 = skin.newDrawable("btn_bg_gray");

            UiUtils.prepareDrawable(drawable1);

            disabledBg = drawable1;

            Drawable drawable2 = skin.newDrawable("btn_bg_golden");

            UiUtils.prepareDrawable(drawable2);

            activeBg = drawable2;

            setBackground(normalBg);

            pad(5);
            add(levelUpLabel = new Label(GameHelper.getTextSafe("text_levelup"), assets.getLabelStyle())).expandX()
                    .center().colspan(2);
            levelUpLabel.setFontScale(1);
            levelUpLabel.setTouchable(Touchable.disabled);
            levelUpLabel.setColor(Color.valueOf("fbd93c"));

            row().padTop(10);

            add(coinIcon = new Image(skin.getDrawable("coin"), Scaling.fit)).size(27).padLeft(10);
            add(costLabel = new Label("1000000",
                    new Label.LabelStyle(assets.getFont(), Color.WHITE))).left().width(140);
            costLabel.setFontScale(0.8f);
            costLabel.setAlignment(Align.center);
            costLabel.setTouchable(Touchable.disabled);

            // The reincarnation label is added as a free child rather than a cell, so layout
            // centres it over the whole button. It is visible only in STATE_ACTION.
            reincarnationLabel = new Label(GameHelper.getTextSafe("text_reincarnation"), assets.getLabelStyle());
            reincarnationLabel.setAlignment(Align.center);
            reincarnationLabel.setVisible(false);
            addActor(reincarnationLabel);

            // Transform must be on for the touch listener's 0.9 scale to shrink the drawn button
            // and its children around the origin.
            setTransform(true);
            UiUtils.prepare(this);
            addListener(new LevelUpTouchListener(this, HeroPanel.this));
            // A table takes hits only on its children; the whole button takes the press.
            setTouchable(Touchable.enabled);
        }

        /**
         * ACTIVE and DISABLED both show the level-up text and cost, over the normal and gray
         * backgrounds respectively. ACTION shows only the reincarnation label, over the golden
         * background. Any other value returns without changing the background.
         */
        private void updateState() {
            Drawable drawable;
            switch (state) {
                case STATE_ACTIVE:
                    selected = false;
                    levelUpLabel.setVisible(true);
                    coinIcon.setVisible(true);
                    costLabel.setVisible(true);
                    reincarnationLabel.setVisible(false);
                    drawable = normalBg;
                    break;
                case STATE_DISABLED:
                    selected = true;
                    levelUpLabel.setVisible(true);
                    coinIcon.setVisible(true);
                    costLabel.setVisible(true);
                    reincarnationLabel.setVisible(false);
                    drawable = disabledBg;
                    break;
                case STATE_ACTION:
                    selected = false;
                    levelUpLabel.setVisible(false);
                    coinIcon.setVisible(false);
                    costLabel.setVisible(false);
                    reincarnationLabel.setVisible(true);
                    drawable = activeBg;
                    break;
                default:
                    return;
            }

            setBackground(drawable);
        }

        public void setCost(long cost) {
            costLabel.setText(GameHelper.formatCurrency(cost));
        }

        public void setCostText(String cost) {
            costLabel.setText(cost);
        }

        /**
         * Returns false for every event and button.
         */
        @Override
        public boolean consume(InputEvent event, int button) {
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            return UiUtils.getBounds((Actor) this);
        }

        /**
         * Re-centres the reincarnation label after every layout pass. A 220 by 120 button with a
         * 100 by 30 label puts it at (60, 45).
         */
        @Override
        public void layout() {
            super.layout();
            reincarnationLabel.setPosition((getWidth() - reincarnationLabel.getWidth()) / 2, (getHeight() - reincarnationLabel.getHeight()) / 2);
        }

        public void setState(int state) {
            if (this.state == state) {
                return;
            }
            this.state = state;
            updateState();
        }

        public int getState() {
            return state;
        }
    }

    /**
     * One row is an icon, then a background strip holding the stat name, current value, next-level
     * arrow and next value. The trailing empty expanding cell pushes the fixed-width cells to the
     * left.
     */
    private class StatRow extends Table {
        Image icon;
        Label baseLabel, valueLabel;
        Label nextValueLabel;

        public StatRow(Drawable icon, String base, String value, String nextValue) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            this.add(this.icon = new Image(icon, Scaling.fit)).size(38).center();

            Table table = new Table();
            table.defaults().space(6);
            Drawable drawable = skin.newDrawable("hpdmg_bg");
            UiUtils.prepareDrawable(drawable);

            table.setBackground(drawable);

            table.add(baseLabel = new Label(base, assets.getLabelStyle())).padLeft(25).center().padRight(10).width(50);
            baseLabel.setAlignment(Align.center);
            table.add(valueLabel = new Label(value, assets.getLabelStyle())).width(110);
            valueLabel.setFontScale(0.8f);
            valueLabel.setAlignment(Align.center);

            table.add(new Image(skin.getDrawable("icon_next_lv"))).pad(2).padBottom(-2);

            table.add(nextValueLabel = new Label(nextValue, assets.getLabelStyle())).width(110);
            nextValueLabel.setFontScale(0.8f);
            nextValueLabel.setAlignment(Align.center);

            table.add().expandX();
            this.add(table).padLeft(10).expand().fill();
        }

        /**
         * v1 is the current value; v2 is the next-level value or the max text.
         */
        public void setValues(String v1, String v2) {
            valueLabel.setText(v1);
            nextValueLabel.setText(v2);
        }
    }


}
