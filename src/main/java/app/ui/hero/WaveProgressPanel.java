/*
 * Draws the battle's wave progress strip: a line of up to twelve dots, a player marker that slides
 * along it, a boss marker, a wave counter, and a speed-up toggle with a buff icon row beside it.
 * refresh reads BattleState and SaveProfile, sizes the dots with layoutDots and places the player
 * marker. It sets the game time scale and calls updateWaveState. updateProgress moves the marker
 * and lights dots as play advances, using the dot spacing from the last layoutDots. Each layout
 * pass writes the player marker's center into the static UiConstants.panelWidth and panelHeight.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.GameLoop;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.UiConstants;
import app.battle.skill2.GameHelper;
import app.battle.skill2.WaveGenerator;
import app.battle2.BattleState;
import app.config.table.AlienTable;
import app.config.table.PetLevelTable;
import app.config.table.ResTable;
import app.director.ServiceLocator;
import app.game.ui.tutorial.BattleHud;
import app.ui2.PressScaleWidget;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

public class WaveProgressPanel extends Table {
    Image progressLine;
    Label waveTitleLabel;
    Label waveCountLabel;
    PlayerAvatar playerMarker;
    PlayerAvatar bossMarker;
    BuffIconRow speedBar;
    Label speedLabel;
    PressScaleWidget speedButton;
    Array<Image> dots;
    /**
     * Set by layoutDots and 0 until then. updateProgress uses dotStep + 18 as the distance for one
     * stage.
     */
    float dotStep;
    BattleHud battle;

    /**
     * A field initializer runs before the constructor body, so the listener already exists when
     * buildUi attaches it.
     */
    ClickListener speedClickListener = new AccelerateToggleListener(this);

    public WaveProgressPanel(BattleHud battle) {
        this.battle = battle;
        buildUi();
    }

    private void buildUi() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();
        Label.LabelStyle waveLabelStyle = new Label.LabelStyle(assets.getFont(), Color.WHITE);

        HorizontalGroup wavePanel = new HorizontalGroup();
        wavePanel.space(10);
        wavePanel.addActor(waveTitleLabel = new Label(GameHelper.getTextSafe("text_wave"), waveLabelStyle));
        waveTitleLabel.setFontScale(0.7f);
        wavePanel.addActor(waveCountLabel = new Label("1/10", waveLabelStyle));
        waveCountLabel.setFontScale(0.7f);

        add(progressLine = new Image(skin.getDrawable("progress_line")))
                .expandX().center().pad(25, 40, 20, 40).height(5);
        row();
        add(wavePanel).expandX().left().padLeft(10);
        dots = new Array<>();
        // These first positions are 70 apart. layoutDots later spaces them to fit the panel width
        // and the stage count.
        for (int i = 0; i < 12; i++) {
            Image dot = new Image(skin.getDrawable("pb_dot1"));
            dot.setPosition(20 + i * 70, 40);
            dot.pack();
            addActor(dot);
            dots.add(dot);
        }

        bossMarker = new PlayerAvatar();
        bossMarker.setSize(30, 30);
        SpriteDrawable bossMarkerDrawable = new SpriteDrawable(skin.getSprite("avatar_dragon_water"));
        bossMarkerDrawable.getSprite().setFlip(true, false);
        bossMarker.setDrawable(bossMarkerDrawable);
        bossMarker.setBackground(skin.getDrawable("boss_bg"));
        UiUtils.prepareDrawable(bossMarker.getBackground());

        // Placed at a fixed x of 501, next to the 500 cap that updateProgress puts on the player
        // marker.
        bossMarker.setPosition(501, 35);
        addActor(bossMarker);

        playerMarker = new PlayerAvatar();
        // Groups only apply scale when transform is on, and the centered origin makes pulseEffect
        // grow the marker from its middle.
        playerMarker.setTransform(true);
        playerMarker.setSize(30, 30);
        playerMarker.setOrigin(playerMarker.getWidth() / 2, playerMarker.getHeight() / 2);
        playerMarker.setPosition(0, 35);
        addActor(playerMarker);

        speedButton = new PressScaleWidget(skin.getDrawable("speedup2x_normal"));
        speedButton.getStyle().checked = skin.getDrawable("speedup2x_ing");
        speedButton.pack();
        speedButton.setPosition(110, -15);
        speedButton.addListener(speedClickListener);
        addActor(speedButton);

        Label.LabelStyle labelStyle = new Label.LabelStyle(assets.getFont(), Color.WHITE);

        speedLabel = new Label("1.2", labelStyle);
        speedLabel.pack();
        // A child of the button, set untouchable so taps on the text still reach the button's
        // listener.
        speedLabel.setTouchable(Touchable.disabled);
        speedLabel.setPosition(44, 20);
        speedButton.addActor(speedLabel);

        speedBar = new BuffIconRow();
        speedBar.setSize(160, 28);
        // Placed 10 right of the speed button. updateWaveState repeats this whenever the button
        // moves.
        speedBar.setPosition(speedButton.getX() + speedButton.getWidth() + 10, 0);
        addActor(speedBar);
    }

    public void updateProgress(float progress) {
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        // Example: with dotStep 50, rewardIndex 3 and progress 0.5, x is 14 + 68 × 2.5 = 184.
        // Below zero stages the marker stays at 14, and it never goes past 500.
        playerMarker.setX(Math.min(14 + (dotStep + 18) * Math.max(battleState.rewardIndex - 1 + progress, 0), 500));
        invalidateHierarchy();

        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        // The cast drops the fraction, so the same example gives 2 and lights dots 0, 1 and 2.
        int completedStages = (int) Math.max(battleState.rewardIndex - 1 + progress, 0);

        for (int i = 0, n = dots.size; i < n; i++) {
            Image actor = dots.get(i);
            if (i <= completedStages)
                actor.setDrawable(skin.getDrawable("pb_dot2"));
            else
                actor.setDrawable(skin.getDrawable("pb_dot1"));
        }
    }

    /**
     * Must run after the panel has its width. A count of 0 or 1 returns early and leaves dotStep
     * and the dots as they were.
     */
    public void layoutDots(int count) {
        if (count <= 1)
            return;

        // Spreads count dots of width 18 across the width minus 40 of margin. For example, width
        // 600 and count 10 give (600 - 40 - 180) / 9 ≈ 42.2.
        dotStep = (getWidth() - 40 - count * 18) / (count - 1);

        for (int i = 0, n = dots.size; i < n; i++) {
            Image dot = (Image) dots.get(i);
            // Dots past count are hidden, and a count above twelve still shows only the twelve
            // that exist.
            if (i >= count) {
                dot.setVisible(false);
            } else {
                dot.setVisible(true);
                dot.setPosition(20 + i * (dotStep + 18), 40);
            }
        }
    }

    public void updateWaveState() {
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        // A wave with id 102 hides the counter and sends the generator's level to the HUD instead.
        // It also moves the speed button left to x 20.
        if (battleState.currentWave.id == 102) {
            waveTitleLabel.setVisible(false);
            waveCountLabel.setVisible(false);
            WaveGenerator generator = ServiceLocator.get().getInstance(WaveGenerator.class);
            battle.setWaveText(generator.getLevel());
            speedButton.setPosition(20, -15);
        } else {
            waveTitleLabel.setVisible(true);
            waveCountLabel.setVisible(true);
            waveCountLabel.setText(String.format("%d/%d", battleState.rewardIndex, battleState.getStageTime()));
            speedButton.setPosition(110, -15);
        }
        speedBar.setPosition(speedButton.getX() + speedButton.getWidth() + 10, 0);
    }

    public void refresh() {
        Skin skin;
        BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);
        SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);

        // A nextStep of 0 hides the boss marker. Otherwise the boss avatar comes from the boss
        // matching nextStep at the current stage value.
        if (battleState.nextStep == 0) {
            bossMarker.setVisible(false);
        } else {
            skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            int level = battleState.getStageValue();
            AlienTable.Alien alien = save.bossData.findByIdAndLevel(battleState.nextStep, level);
            ResTable.ResInfo res = save.res.getRes(alien.resId);
            bossMarker.setDrawable(skin.getDrawable(res.avatar));
            bossMarker.setVisible(true);
        }

        layoutDots(battleState.getStageTime());

        // Outside endless mode the marker is parked at x 10, while endless mode places it from the
        // current reward index.
        if (!battleState.isEndless())
            playerMarker.setX(10);
        else {
            updateProgress(0);
        }

        PetLevelTable.PetLevelInfo petLevelInfo = save.colorDragon.getLevelInfo(save.user.colorDragonLevel.getValue());
        // The speed-up value comes from the color dragon level. Once tutorialShown is set, the
        // time scale becomes that value and the button shows as checked. Before that, the scale
        // stays 1.
        if (petLevelInfo != null) {
            GameLoop gl = ServiceLocator.get().getInstance(GameLoop.class);
            gl.setTimeScale(GameState.tutorialShown ? petLevelInfo.speedUp : 1);
            speedButton.setChecked(GameState.tutorialShown);
            speedLabel.setText(String.valueOf(petLevelInfo.speedUp));
            speedLabel.setColor(GameState.tutorialShown ? Color.valueOf("3bd1ff") : Color.WHITE);
        } else {
            // The fallback to level 1 only updates the label text, leaving the time scale, checked
            // state and label color as they were.
            petLevelInfo = save.colorDragon.getLevelInfo(1);
            speedLabel.setText(String.valueOf(petLevelInfo.speedUp));
        }

        updateWaveState();
        speedBar.refreshIcons();
        invalidateHierarchy();
    }

    public void pulseEffect() {
        // Clearing first lets repeated pulses restart from scale 1: 0.2 seconds up to 1.3, then
        // 0.2 seconds back.
        playerMarker.clearActions();

        playerMarker.addAction(Actions.sequence(Actions.scaleTo(1, 1)
                , Actions.scaleTo(1.3f, 1.3f, 0.2f, Interpolation.pow5Out)
                , Actions.scaleTo(1, 1, 0.2f, Interpolation.pow5Out)));
        this.battle.getLeftPanel().pulse();
    }

    @Override
    public void layout() {
        super.layout();
        // Runs after super.layout so the marker's bounds reflect this pass. Its center is then
        // published to the static UiConstants fields.
        Rectangle bounds = UiUtils.getBounds(playerMarker);
        UiConstants.panelWidth = bounds.x + bounds.width / 2;
        UiConstants.panelHeight = bounds.y + bounds.height / 2;
    }

    private class PlayerAvatar extends Table {
        Image avatarImage;

        public PlayerAvatar() {
            Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
            setBackground(skin.getDrawable("pb_avatar_bg"));
            add(avatarImage = new Image(skin.getDrawable("avatar_player"), Scaling.fit)).expand().center().pad(2);
        }

        public void setDrawable(Drawable d) {
            avatarImage.setDrawable(d);
        }
    }

}
