/*
 * Shows the boss's avatar, name and health in a bar that stays hidden until a boss is set. refresh
 * looks up the boss's PlayerState in CacheRegistry.heroCache and its resource entry in the
 * SaveProfile to fill the icon and name. It then calls updateHp, which reads the boss's Health
 * component through EventChannels.healthMapper. Call refresh once for each new boss; after that,
 * updateHp can be called alone on each health change. hide and hideBossPanel only switch the inner
 * bar's visibility.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.CacheRegistry;
import app.battle.GameState;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.component.Health;
import app.config.table.ResTable;
import app.game.ui.tutorial.BattleHud;
import app.director.ServiceLocator;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.kusoman.game.core.EventChannels;

/**
 * Boss health bar panel shown while a boss (GameState.boss) exists.
 */
public class BossPanel extends Table {

    BattleHud bridge;

    BossHpBar hpBar;

    public BossPanel(BattleHud bridge) {
        this.bridge = bridge;
        buildLayout();
    }

    public void hideBossPanel() {
        hpBar.setVisible(false);
    }
    public void hide() {
        hpBar.setVisible(false);
    }

    private void buildLayout() {
        hpBar = new BossHpBar();
        // The inner bar takes all remaining space, with 75 pixels of padding on the left and 6 on
        // the right.
        add(hpBar).expand().fill().pad(0, 75, 0, 6);
    }

    public void refresh() {
        // With no boss this does nothing, so the bar keeps whatever visibility it already had.
        if (GameState.boss != null) {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
            Skin skin = assets.getSkin();
            PlayerState playerState = CacheRegistry.heroCache.get(GameState.boss);
            // The avatar comes from the resource table, keyed by the skill info's resId.
            ResTable.ResInfo resInfo = profile.res.getRes(playerState.skillInfo.resId);

            hpBar.setVisible(true);
            hpBar.bossIcon.setDrawable(skin.getDrawable(resInfo.avatar));
            hpBar.nameLabel.setText(GameHelper.getTextSafe(playerState.skillInfo.name));
            // Health is filled last, so a newly shown bar replaces the constructor's default
            // numbers at once.
            updateHp();
        }
    }

    public  void  updateHp() {
        // An id of -1 is skipped, so the health mapper is never queried for that entity and the
        // bar keeps its last numbers.
        if (GameState.boss != null && GameState.boss.id != -1) {
            Health health = EventChannels.healthMapper.get(GameState.boss);
            hpBar.setHp(health.current, health.max);
        }
    }

    /**
     * Holds a right-aligned column of name, level and progress bar, with the square boss icon to
     * its right. The hp label floats over the table at a fixed position.
     */
    private class BossHpBar extends Table {
        Label nameLabel;
        Label levelLabel;
        ProgressBar hpProgress;
        BossIcon bossIcon;
        Label hpLabel;

        /**
         * True only after setActive(true) has hidden the numbers, bar, level and icon image; the
         * next setHp call clears it and shows them again.
         */
        boolean active;

        public BossHpBar() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            Table center = new Table();
            center.add(nameLabel = new Label("Kingkong", new Label.LabelStyle(assets.getFont(), Color.WHITE))).right();
            nameLabel.setFontScale(0.7f);
            center.row();
            center.add(levelLabel = new Label("Lv.1", new Label.LabelStyle(assets.getFont(), Color.WHITE))).right();
            levelLabel.setFontScale(0.7f);
            center.row();
            center.add(hpProgress = GameHelper.createBar("hpbg", "hpbg_alien")).expandX().fillX();
            // This random start value lasts only until the first setHp call overwrites it.
            hpProgress.setValue(MathUtils.random(100));

            add(center).expandX().fillX();
            add(bossIcon = new BossIcon()).padLeft(10).size(78);
            bossIcon.setIconBackground(skin.newDrawable("boss_bg"));

            // The label is added with addActor instead of a cell, so the table layout ignores it;
            // its size and its position at (10,16) are set by hand.
            hpLabel = new Label("1000/2000", new Label.LabelStyle(assets.getFont(), Color.WHITE));
            hpLabel.setSize(155, 20);
            hpLabel.setAlignment(Align.left);
            hpLabel.setPosition(10, 16);
            addActor(hpLabel);
        }

        public void setHp(float hp, float maxHp) {
            if (active) {
                setActive(false);
            }

            // Both values are cast to long, which drops any fraction: 1234.9 of 2000 shows as
            // 1234/2000.
            hpLabel.setText(String.format("%d/%d", (long) hp, (long) maxHp));
            // The bar value is a percentage: 500 of 2000 gives 25. With a maxHp of zero, float
            // division yields infinity or NaN.
            hpProgress.setValue(hp / maxHp * 100);
        }

        /**
         * A single flag switches all four parts together: true hides them, false shows them.
         */
        public void setActive(boolean active) {
            this.active = active;
            if (active) {
                hpLabel.setVisible(false);
                hpProgress.setVisible(false);
                levelLabel.setVisible(false);
                bossIcon.setImageVisible(false);
            } else {
                hpLabel.setVisible(true);
                hpProgress.setVisible(true);
                levelLabel.setVisible(true);
                bossIcon.setImageVisible(true);
            }
        }
    }

    /**
     * The background drawable frames the image, which is scaled to fit inside a 2-pixel inset.
     */
    private class BossIcon extends Table {

        Image image;

        public BossIcon() {
            Assets assets = ServiceLocator.get().getInstance(Assets.class);
            Skin skin = assets.getSkin();

            add(image = new Image()).expand().center().pad(2);
            image.setScaling(Scaling.fit);
        }

        public void setIconBackground(Drawable drawable) {
            setBackground(drawable);
        }

        public void setImageVisible(boolean visible) {
            image.setVisible(visible);
        }

        public void setDrawable(Drawable drawable) {
            image.setDrawable(drawable);
        }
    }
}
