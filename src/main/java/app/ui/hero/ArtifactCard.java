/*
 * Builds and fills one artifact card: a top section with icon, name, level, five star images and
 * the current description, and a bottom section with the next-level description and an upgrade
 * button. The constructor lays out the widgets with placeholder text and a placeholder cost.
 * setArtifact then overwrites them for one card at a zero-based level. It may be called again on
 * the same card, so each of its branches resets the label styling that the other branch changes.
 * Upgrade clicks are wired from outside through addUpgradeListener, and the button carries the
 * current card as its user object for those listeners.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.battle.skill2.SkillDescUtils;
import app.config.table.CardTable;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

/**
 * 聖器/神器 單卡片 顯示
 * <ul>
 * <li>圖標 名稱 星級 描述</li>
 * <li>升級面板: 下一等級 / 箭頭 / 升級按鈕</li>
 * </ul>
 */
public class ArtifactCard extends Table {

    Image iconImage; // 聖器圖標
    Label nameLabel;  // 聖器名稱
    Label levelLabel; // 等級
    /**
     * Always holds the five star images added in the constructor; setArtifact only toggles their
     * visibility and never adds or removes stars.
     */
    GridLayout starRow;      // 星級
    Label descLabel;  // 當前描述

    Label nextDescLabel; // 下級描述
    LevelUpButton upgradeButton; // 升級按鈕

    public ArtifactCard() {
        Assets assets = ServiceLocator.get().getInstance(Assets.class);
        Skin skin = assets.getSkin();

        Drawable bg = skin.newDrawable("artifact_bg");
        UiUtils.prepareDrawable(bg);
        setBackground(bg);
        pad(8, 10, 10, 10);

        // === 上部: 圖標 + 信息 ===
        Table topSection = new Table();
        topSection.defaults().space(7);

        Image icon = new Image(skin.getDrawable("ic_artifact8"));
        topSection.add(iconImage = icon).size(80).pad(10).center();

        Table infoColumn = new Table();
        infoColumn.defaults().space(8);
        infoColumn.add(nameLabel = new Label("", assets.getLabelStyle()));
        nameLabel.setColor(Color.valueOf("ffcb21"));
        nameLabel.setFontScale(0.8f);

        infoColumn.add(levelLabel = new Label("Lv.1", assets.getLabelStyle())).left();
        levelLabel.setColor(Color.valueOf("ffcb21"));
        levelLabel.setFontScale(0.7f);

        // One row by five columns, matching the five star images added below.
        starRow = new GridLayout(1, 5);
        starRow.setSpacing(4, 0);
        for (int i = 0; i < 5; i++) {
            starRow.addActor(new Image(skin.getDrawable("ic_star_small"), Scaling.fit));
        }
        infoColumn.add(starRow).expandX().left();

        infoColumn.row();
        // Spans the three cells of the name, level and star row, so the description wraps across
        // the whole info column; the fixed 65 height keeps the card size from changing with text
        // length.
        infoColumn.add(descLabel = new Label("", assets.getLabelStyle())).colspan(3).expandX().fillX().height(65);
        descLabel.setWrap(true);
        descLabel.setAlignment(Align.topLeft);
        descLabel.setFontScale(0.6f);

        topSection.add(infoColumn).expand().fill().padTop(5);
        add(topSection).expandX().fillX().height(90);

        // === 下部: 下一等级 + 升级按鈕 ===
        row();
        Table bottomSection = new Table();
        bottomSection.defaults().space(3);

        Label nextLabel = new Label(GameHelper.getTextSafe("text_next_level"), assets.getLabelStyle());
        bottomSection.add(nextLabel).size(90, 54);
        nextLabel.setFontScale(0.8f);
        nextLabel.setAlignment(1);

        Image arrow = new Image(skin.getDrawable("tip_arrow2"));
        bottomSection.add(arrow).padRight(15);

        bottomSection.add(nextDescLabel = new Label("", assets.getLabelStyle())).expandX().fillX().height(75);
        nextDescLabel.setFontScale(0.6f);
        nextDescLabel.setWrap(true);
        nextDescLabel.setAlignment(Align.topLeft);

        // The cost of 100 and the red background are placeholders, shown until setArtifact sets
        // the real cost and affordability.
        LevelUpButton upBtn = new LevelUpButton();
        bottomSection.add(upgradeButton = upBtn).size(130, 65).padLeft(15).padRight(10);

        upBtn.setCoinIcon(assets.getSkin().getDrawable("longyu"));
        upBtn.showRedBackground();
        upBtn.setTitle(GameHelper.getTextSafe("text_lv") + "+1");
        upBtn.setLabelColor(Color.WHITE);
        upBtn.setCostText("100");
        upBtn.setLabelScale(0.8f);

        add(bottomSection).height(65).expandX().fillX().padTop(20);
    }

    /**
     * 設置卡片內容
     *
     * @param card       卡片配置
     * @param level    當前等級
     */
    public void setArtifact(CardTable.Card card, int level) {
        Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
        SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);

        // 基本信息
        iconImage.setDrawable(skin.getDrawable(card.icon));
        nameLabel.setText(GameHelper.getTextSafe(card.name));
        descLabel.setText(SkillDescUtils.describe(card, level));
        // Listeners added through addUpgradeListener can read the card back from the button's user
        // object, so it is set on every call, maxed or not.
        upgradeButton.setUserObject(card);
        // Levels are zero-based, so level 0 displays as "Lv.1".
        levelLabel.setText(String.format("Lv.%d", level + 1));

        // 更新星級顯示
        Array<Actor> stars = starRow.getChildren();
        // Star i shows when i <= level, so level 0 lights one star and level 4 lights all five;
        // any level of 5 or more also keeps all five visible.
        for (int i = 0; i < stars.size; i++) {
            stars.get(i).setVisible(i <= level);
        }

        // 最後一級 = 滿級，隱藏升級按鈕
        if (level >= card.maxLevel - 1) {
            upgradeButton.setVisible(false);
            nextDescLabel.setAlignment(Align.center);
            nextDescLabel.setText("     " + GameHelper.getTextSafe("text_max"));
            nextDescLabel.setFontScale(0.9f);
            return;
        }

        // 非最後一級: 顯示下一級信息
        int cost = card.levelupCost[level].getValue();
        // Alignment and font scale are set back here because an earlier maxed call on the same
        // card leaves the label centered at 0.9.
        nextDescLabel.setVisible(true);
        nextDescLabel.setAlignment(Align.topLeft);
        nextDescLabel.setText(SkillDescUtils.describe(card, level + 1));
        upgradeButton.setVisible(true);
        upgradeButton.setCostText(GameHelper.formatCurrency(cost));
        nextDescLabel.setFontScale(0.6f);

        // 判斷能否負擔升級費用
        if (cost < profile.user.getCoin()) {
            upgradeButton.showRedBackground();
        } else {
            upgradeButton.showGrayBackground();
        }
    }

    /**
     * Attaches the listener to the upgrade button only; inside it, the event's listener actor
     * carries the current card as its user object.
     */
    public void addUpgradeListener(EventListener listener) {
        upgradeButton.addListener(listener);
    }
}
