/*
 * Shows a six-cell login reward grid and grants each step's prize. The constructor builds six
 * DayRewardCell actors into rewardGrid, and every cell shares one click listener.
 * refresh(Calendar) then decides which single cell, if any, can be claimed, using the saved
 * rewardDay and rewardDate. grantReward(day, calendar) pays out the prize for the current step,
 * advances rewardDay, stamps today's day of year and calls refresh so the grid shows the new
 * state. Prizes are coins, diamonds, generated gems or a pet egg, chosen by rewardDay values 0
 * through 5.
 */
package app.ui.dialog;

import app.ui.intro.MenuScreen;

import app.battle.Assets;
import app.battle.DialogManager;
import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.battle.AnimationCache;
import app.battle.skill2.AttributeSynthesizer;
import app.battle.skill2.GameHelper;
import app.battle2.ArtifactStateResolver;
import app.battle2.GemBag;
import app.config.table.GemTable;
import app.config.table.PetTable2;
import app.sprite.AnimationSet;
import app.ui.ScalingTextButton;
import app.ui2.HitTarget;
import app.util.UiUtils;
import app.layout.GridLayout;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Calendar;

public class DailyRewardDialog extends GameDialog {
    ClickListener dayClickListener;
    DialogManager screen;
    /**
     * Holds only the six DayRewardCell children in day order. refresh casts every child and
     * indexes it by rewardDay, so any other actor added here would break that cast.
     */
    GridLayout rewardGrid;

    public DailyRewardDialog(DialogManager screen) {
        super(screen.getSkin());
        // Must be assigned before buildUi24 runs, because each cell registers this listener while
        // it is being built.
        dayClickListener = new ProductClickListener(this);
        this.screen = screen;
        buildUi24();
    }

    /**
     * A prize is paid only when the passed day equals the saved rewardDay. The step counter and
     * date advance in either case. The date is stored as a day of year, the same unit that refresh
     * compares against.
     */
    void grantReward(int day, Calendar calendar) {
        int today = calendar.get(Calendar.DAY_OF_YEAR);

        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        SaveProfile playerData = ServiceLocator.get().getInstance(SaveProfile.class);

        if (playerData.user.rewardDay == day) {
            String message;
            // A rewardDay outside 0 to 5 matches no case, so nothing is paid, but the counter
            // still advances below.
            switch (playerData.user.rewardDay) {
                case 5: {
                    GemTable.Gem gemData = playerData.gemName.getById(999);
                    // With no gem table entry for id 999, this break skips the whole prize,
                    // including its tip and sound.
                    if (gemData == null) break;

                    AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
                    // The new gem's default attributes are cleared and replaced by entries built
                    // from getForge(1) and getForge(2), plus random experience from 400000 to
                    // 500000 inclusive.
                    GemBag.Gem newGem = playerData.user.gemModel.createGem(999, 0);
                    newGem.clearAttrs();
                    newGem.addAttr(synthesizer.createEntry(playerData.gemAttribute.getForge(1)));
                    newGem.addAttr(synthesizer.createEntry(playerData.gemAttribute.getForge(2)));
                    newGem.applyExp((long) MathUtils.random(400000, 500000));
                    // The gem reaches forgeGem only when isForgeEmpty returns true. The tip and
                    // sound play either way.
                    if (playerData.user.gemModel.isForgeEmpty()) {
                        playerData.user.gemModel.forgeGem(newGem);
                    }
                    message = GameHelper.getText("tip_get_something", GameHelper.getTextSafe(gemData.name));
                    GameHelper.showTip(message);
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_collect_gem.mp3");
                    break;
                }
                case 4: {
                    // Adds 300 diamonds with source 1. The same 300 goes to showEffect along with
                    // the diamond_light animation, and event 1016 is posted afterwards.
                    playerData.user.addDiamondSrc(300, 1);
                    AnimationSet.AnimationData resData2 = playerData.spriteRes.findByName("diamond_light");
                    Animation<TextureRegion> animation = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(resData2);
                    screen.getGame().getHud().showEffect(animation, 300);
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
                    ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                    break;
                }
                case 3: {
                    // Same flow as rewardDay 5, but with gem id 1, a single getForge(2) entry and
                    // experience from 300000 to 400000.
                    GemTable.Gem gemData = playerData.gemName.getById(1);
                    if (gemData == null) break;

                    AttributeSynthesizer synthesizer = ServiceLocator.get().getInstance(AttributeSynthesizer.class);
                    GemBag.Gem newGem = playerData.user.gemModel.createGem(1, 0);
                    newGem.clearAttrs();
                    newGem.addAttr(synthesizer.createEntry(playerData.gemAttribute.getForge(2)));
                    newGem.applyExp((long) MathUtils.random(300000, 400000));
                    if (playerData.user.gemModel.isForgeEmpty()) {
                        playerData.user.gemModel.forgeGem(newGem);
                    }
                    message = GameHelper.getText("tip_get_something", GameHelper.getTextSafe(gemData.name));
                    GameHelper.showTip(message);
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_collect_gem.mp3");
                    break;
                }
                case 2: {
                    // Mirrors rewardDay 4 with 100 diamonds in place of 300.
                    playerData.user.addDiamondSrc(100, 1);
                    AnimationSet.AnimationData resData = playerData.spriteRes.findByName("diamond_light");
                    Animation<TextureRegion> animation = ServiceLocator.get().getInstance(AnimationCache.class).buildAnimation(resData);
                    screen.getGame().getHud().showEffect(animation, 100);
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_diamond.mp3");
                    ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                    break;
                }
                case 1: {
                    playerData.user.addMoneySrc(200000L, 1);
                    ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_coin.mp3");
                    // The tip argument joins the coin label, a space and the formatted 200000.
                    message = GameHelper.getText("tip_get_something", GameHelper.getTextSafe("text_coin_wealth") + " " + GameHelper.formatCurrency(200000L));
                    GameHelper.showTip(message);
                    ServiceLocator.get().getInstance(EventBus.class).post(1016, null);
                    // Day 1 also opens the courage wand countdown offer after paying coins.
                    screen.showCourageDialog();
                    break;
                }
                case 0:
                    // If the user already owns dragon key 2, this step pays 10000 coins in place
                    // of the egg.
                    if (playerData.user.dragons.containsKey(2)) {
                        playerData.user.addMoneySrc(10000L, 1);
                        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_coin.mp3");
                        message = GameHelper.getText("tip_get_something", GameHelper.getTextSafe("text_coin_wealth") + " " + GameHelper.formatCurrency(10000L));
                        GameHelper.showTip(message);
                    } else {
                        // The incubation count is hatchCount scaled by one minus the artifact
                        // decrease, truncated by the int cast. For example, hatchCount 100 with a
                        // decrease of 0.25 gives 75, and with 0.333 gives 66.
                        float factor = 1f - ServiceLocator.get().getInstance(ArtifactStateResolver.class).eggInbucationDecrease;
                        PetTable2.PetInfo petInfo = playerData.petData.getPet(2);
                        int count = (int) (petInfo.hatchCount * factor);
                        // An active courage wand with a charge left sets the count to zero.
                        if (playerData.user.isCourageWand() && playerData.user.hasCourageWandCharge()) {
                            count = 0;
                        }
                        // Level and incubation are stored under petInfo.id, the id returned by the
                        // pet table for pet 2.
                        playerData.user.setDragonLevel(petInfo.id, 0);
                        playerData.user.setIncubation(petInfo.id, count);

                        ServiceLocator.get().getInstance(MusicManager.class).playSound("sfx_purchase_egg.mp3");
                        message = GameHelper.getText("tip_purchase_egg_success", GameHelper.getTextSafe(petInfo.name));
                        GameHelper.showTip(message);
                    }
                    break;
            }
        }

        // This runs whether or not a prize was paid above. rewardDate then holds today's day of
        // year, which keeps refresh from enabling another cell until that value changes.
        playerData.user.rewardDay++;
        playerData.user.rewardDate = today;
        refresh(calendar);
        // Event 1007 is posted only after the grid has been refreshed.
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
        // Once six or more steps are done, the overlay is refreshed only if the current scene is a
        // MenuScreen. Other scenes are left alone.
        if (playerData.user.rewardDay >= 6) {
            if (screen.getGame().getStageManager().getCurrentScene() instanceof MenuScreen)
                ((MenuScreen) screen.getGame().getStageManager().getCurrentScene()).refreshOverlay();
        }
    }

    /**
     * Cell i gets text key "tip_reward_day"+i and drawable "day_reward"+(i+1), so cell 0 uses
     * tip_reward_day0 with day_reward1. Every cell receives its day index, 0 through 5.
     */
    private void buildUi24() {
        Table table = new Table();

        rewardGrid = new GridLayout(2, 3);
        rewardGrid.setSpacing(80, 30);

        for (int i = 0; i < 6; i++) {
            DayRewardCell cell = new DayRewardCell(GameHelper.getTextSafe("tip_reward_day" + i), skin.getDrawable("day_reward" + (i + 1)), i);
            cell.addListener(dayClickListener);
            rewardGrid.addActor(cell);
        }

        table.add(rewardGrid).expand().center();
        setContent(table, 90, 40, 30, 40);

        // Buttons are cleared after the content is set.
        clearButtons();

        setMinSize(700, 480);
        setMessage(GameHelper.getTextSafe("tip_day_reward_title"));
    }

    /**
     * Redraws every cell from the profile, so it has to run after any change to rewardDay or
     * rewardDate to keep the buttons in line.
     */
    public void refresh(Calendar calendar) {
        SaveProfile playerData = ServiceLocator.get().getInstance(SaveProfile.class);
        int claimData = playerData.user.rewardDate;
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        SnapshotArray<Actor> items = rewardGrid.getChildren();

        for (int i = 0; i < items.size; i++) {
            DayRewardCell cell = (DayRewardCell) items.get(i);
            // Every cell starts out disabled, so at most one is enabled again below.
            cell.setClaimDisabled(true);
            // Cells whose index is below rewardDay show the claimed text. All others show the
            // claim text.
            cell.setClaimedText(playerData.user.rewardDay > i);
        }

        // Only the cell at rewardDay is enabled, and only when rewardDate differs from today's day
        // of year. For example, rewardDay 2, rewardDate 100 and today 101 leave cells 0 and 1
        // showing claimed and enable cell 2.
        if (claimData != currentDay) {
            // Once rewardDay reaches the cell count of six, no cell is enabled, and this guard
            // keeps items.get in range.
            if (playerData.user.rewardDay < items.size) {
                DayRewardCell cell = (DayRewardCell) items.get(playerData.user.rewardDay);
                cell.setClaimDisabled(false);
            }
        }
    }

    /**
     * One day's tile: a title, a 120-pixel icon and a claim button, stacked vertically with 8
     * pixels of spacing.
     */
    class DayRewardCell extends Table implements HitTarget {
        ScalingTextButton claimButton;
        Image iconImage;
        Label titleLabel;
        int dayIndex;
        /**
         * Mirrors the button's disabled state set by setClaimDisabled, so it is true for future
         * days as well as claimed ones.
         */
        boolean claimed;

        public DayRewardCell(String titleText, Drawable icon, int dayIndex) {
            this.dayIndex = dayIndex;
            Assets assets = ServiceLocator.get().getInstance(Assets.class);

            // 标题
            this.defaults().space(8);
            this.add(titleLabel = new Label(titleText, assets.getLabelStyle())).center();
            this.row();
            titleLabel.setColor(Color.valueOf("7e6b5a"));

            // 图标
            this.add(iconImage = new Image(icon, Scaling.fit)).size(120);

            // 按钮
            this.row();
            // Green up drawable and gray disabled drawable, so setDisabled swaps the button's
            // background.
            TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
            Drawable upDrawable = skin.newDrawable("btn_bg_green");
            UiUtils.prepareDrawable(upDrawable);
            buttonStyle.up = upDrawable;
            Drawable disableDrawable = skin.newDrawable("btn_bg_gray");
            UiUtils.prepareDrawable(disableDrawable);
            buttonStyle.disabled = disableDrawable;
            buttonStyle.font = assets.getFont();
            // Starts with empty text. refresh sets the claim or claimed label.
            this.add(claimButton = new ScalingTextButton("", buttonStyle)).size(120, 40);

            UiUtils.prepare(this);
        }

        private void setClaimedText(boolean flag) {
            claimButton.setText(GameHelper.getTextSafe(flag ? "text_claimed" : "text_claim"));
        }

        private void setClaimDisabled(boolean flag) {
            claimed = flag;
            claimButton.setDisabled(flag);
        }

        @Override
        public boolean consume(InputEvent event, int button) {
            // Always returns false.
            return false;
        }

        @Override
        public Rectangle getHitBounds() {
            // Bounds come from the whole cell, not just its button.
            return UiUtils.getBounds((Actor) this);
        }
    }
}
