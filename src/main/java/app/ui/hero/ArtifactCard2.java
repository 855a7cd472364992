/*
 * Builds a card for one SkillTable2 skill. It shows the icon, name, level, up to five stars, a tip
 * table that compares the current level's effects with the next level's, and a level-up button
 * with its cost. The constructor lays out every widget once with placeholder text, and setItem
 * fills them from a skill; setItem can be called again to reuse the card. setItem also stores the
 * skill as the user object of both the button and the tip table, so listeners attached through
 * addCostListener and addTipListener can read it from the actor. The button background is picked
 * by comparing the cost with the matching balance in SaveProfile.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.SaveProfile;
import app.battle.skill2.GameHelper;
import app.config.table.SkillTable2;
import app.director.ServiceLocator;
import app.layout.GridLayout;
import app.ui2.HitTarget;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.kusoman.game.core.Localizer;

/**
 * The cell grid has two rows: the icon and a left-aligned column of labels and stars first, then
 * the tip table spanning both columns. The price button lies outside that grid.
 */
public class ArtifactCard2 extends Table {

  /**
   * The last skill passed to setItem; null until setItem is called.
   */
  SkillTable2.Skill skill;
  /**
   * Kept so that setItem can re-apply the same drawable that the constructor created.
   */
  Drawable background;
  Image icon;
  Label countLabel;
  Label levelLabel;
  GridLayout starRow;
  TipTable tipTable;
  /**
   * Added with addActor rather than as a cell, so the table layout never moves it; its fixed size
   * and position from the constructor place it over the card.
   */
  LevelUpButton priceButton;

  public ArtifactCard2() {
    Assets assets = ServiceLocator.get().getInstance(Assets.class);
    Skin skin = assets.getSkin();

    // Skin.newDrawable returns a new drawable instance, so what prepareDrawable changes affects
    // only this card's background and not the skin's shared entry.
    Drawable drawable = skin.newDrawable("artifact_bg");
    UiUtils.prepareDrawable(drawable);
    background = drawable;
    setBackground(background);

    icon = new Image(skin.getDrawable("ic_artifact1"));
    // The icon cell is a fixed 100x100; the four pad values are in the order top, left, bottom,
    // right.
    add(icon).size(100).pad(8, 15, 5, 10);

    Table leftTable = new Table();
    leftTable.left();
    leftTable.defaults().space(6);
    // The placeholder text is shown only until setItem writes the skill's localized name here.
    countLabel = new Label("44444", assets.getLabelStyle());
    leftTable.add(countLabel).left();
    countLabel.setColor(Color.valueOf("ffcb21"));
    countLabel.setFontScale(0.8f);
    leftTable.row();

    levelLabel = new Label("Lv.1", assets.getLabelStyle());
    leftTable.add(levelLabel).left();
    levelLabel.setColor(Color.valueOf("ffcb21"));
    levelLabel.setFontScale(0.8f);
    leftTable.row();

    // One row of five star slots; setItem shows as many of them as the skill's level.
    starRow = new GridLayout(1, 5);
    starRow.setSpacing(4, 0);
    for (int i = 0; i < 5; i++) {
      Image star = new Image(skin.getDrawable("ic_star_small"), Scaling.fit);
      starRow.addActor(star);
    }
    leftTable.add(starRow);

    // expandX gives the label column all the width left after the icon cell, and bottom keeps its
    // contents at the lower edge of that row.
    add(leftTable).expandX().fillX().bottom().padLeft(2).padBottom(10);

    row();

    tipTable = new TipTable();
    // colspan 2 lets the tip table run under both the icon and the label column, and expand plus
    // fill give it the remaining height of the card.
    add(tipTable).expand().fill().colspan(2).pad(5, 20, 10, 10);

    priceButton = new LevelUpButton();
    // Until setItem runs, the button shows these defaults: the longzu icon and a cost text of 100.
    priceButton.setCoinIcon(assets.getSkin().getDrawable("longzu"));
    priceButton.setTitle(GameHelper.getTextSafe("text_lv") + "+1");
    priceButton.setSize(95, 75);
    // The coordinates are relative to the card's own lower-left corner, because the button is a
    // direct child actor.
    priceButton.setPosition(245, 170);
    priceButton.setLabelColor(Color.WHITE);
    priceButton.setCostText("100");
    priceButton.setLabelScale(0.8f);
    addActor(priceButton);
  }

  /**
   * Fills every widget from the given skill. The skill must be non-null, since its fields are read
   * directly. The order is: button cost, icon and affordability first, then icon and labels, then
   * stars, then tip rows chosen by the skill type.
   */
  public void setItem(SkillTable2.Skill skill) {
    Assets assets = ServiceLocator.get().getInstance(Assets.class);
    Skin skin = assets.getSkin();
    this.skill = skill;
    // Listeners added through addCostListener and addTipListener get the skill from these user
    // objects.
    priceButton.setUserObject(skill);
    tipTable.setUserObject(skill);

    // A skill with no next level only hides the button; its cost text, icon and background keep
    // whatever the previous call left.
    if (skill.hasNextLevel()) {
      // The undiscounted cost is shown first. For currency 3 it is overwritten further down with
      // the discounted amount.
      priceButton.setCostText(GameHelper.formatCurrency(skill.getPrevLevelup()));
      priceButton.setVisible(true);
      int levelupCurrency = skill.levelupCurrency;
      // For currency codes other than 3, 4 and 7, the button keeps its previous coin icon, which
      // is the constructor's longzu on first use.
      if (levelupCurrency == 3) {
        priceButton.setCoinIcon(skin.getDrawable("diamond"));
      } else if (levelupCurrency == 4) {
        priceButton.setCoinIcon(skin.getDrawable("longzu"));
      } else if (levelupCurrency == 7) {
        priceButton.setCoinIcon(skin.getDrawable("fragment_golden"));
      }

      SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
      int currencyType = skill.levelupCurrency;
      if (currencyType == 3) {
        // A diamond cost is halved with the discount, or divided by three with the extra discount,
        // by integer division. Example: a cost of 100 becomes 50, or 33 with the extra discount.
        long coinAmount = skill.getPrevLevelup();
        if (profile.user.hasDiscount()) {
          // hasExtraDiscount is only consulted when hasDiscount is already true.
          coinAmount /= profile.user.hasExtraDiscount() ? 3 : 2;
        }

        priceButton.setCostText(GameHelper.formatCurrency(coinAmount));

        // The affordability check uses the same discounted amount as the text, so a gray button
        // always matches a shown price above the diamond balance.
        if (coinAmount <= profile.user.getDiamond()) {
          priceButton.showUpBackground();
        } else {
          priceButton.showGrayBackground();
        }
      } else if (currencyType == 4) {
        // Currency 4 is paid with coins (ArtifactLevelUpListener), so it is compared with the coin
        // balance; currency 3 is paid with diamonds.
        if (skill.getPrevLevelup() <= profile.user.getMoney()) {
          priceButton.showUpBackground();
        } else {
          priceButton.showGrayBackground();
        }
      } else if (currencyType == 7) {
        // Fragments are compared with the undiscounted cost, as with the coin branch above.
        if (skill.getPrevLevelup() <= profile.user.getFragments()) {
          priceButton.showUpBackground();
        } else {
          priceButton.showGrayBackground();
        }
      }
    } else {
      // When the skill is at its top level, the button is hidden and none of the balance checks
      // run.
      priceButton.setVisible(false);
    }

    // skill.icon must name a drawable in the skin; Skin.getDrawable throws when the name is not
    // registered.
    icon.setDrawable(skin.getDrawable(skill.icon));
    countLabel.setText(GameHelper.getTextSafe(skill.name));
    // The level text is the tip_lv string formatted with the level number. The tip table headers
    // reuse the same string.
    levelLabel.setText(GameHelper.getText("tip_lv", skill.level));

    tipTable.setTitle(GameHelper.getTextSafe(skill.desc));

    Localizer localizer = ServiceLocator.get().getInstance(Localizer.class);
    int curLevel = skill.level;
    // 0 stands for "no next level"; showNext treats any level of 0 or below as a request to hide
    // the header of the next column.
    int nextLevel = skill.hasNextLevel() ? skill.level + 1 : 0;

    // Star i is visible only while i is below the level. Example: level 3 shows stars 0 to 2 and
    // hides 3 and 4; level 5 or higher shows all five; level 0 shows none.
    Array<Actor> children = starRow.getChildren();
    for (int i = 0; i < children.size; i++) {
      children.get(i).setVisible(i < skill.level);
    }

    // Each type picks which localized lines fill the tip rows, with the prev parameters for the
    // current column and the next parameters for the next column. Types 1 and 6 use four rows,
    // types 10, 11 and 15 use two, and the rest use one. A type outside 1 to 15 leaves the tip
    // rows as the last call or the constructor set them.
    switch (skill.type) {
      case 1:
        // Rows passed as null are hidden by showCurrent. The call to showNext that follows hides
        // the matching arrow and right-hand label.
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_hp_add", skill.getPrevParamFloat1()),
            localizer.getFormatted("tip_dmg_add", skill.getPrevParamFloat2()),
            localizer.getFormatted("tip_cri_dmg", skill.getPrevParamFloat3()),
            localizer.getFormatted("tip_cri_chance", skill.getPrevParamFloat4()));

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_hp_add", skill.getNextParamFloat1()),
              localizer.getFormatted("tip_dmg_add", skill.getNextParamFloat2()),
              localizer.getFormatted("tip_cri_dmg", skill.getNextParamFloat3()),
              localizer.getFormatted("tip_cri_chance", skill.getNextParamFloat4()));
        } else {
          // Level 0 with every row null hides the whole next-level column: the header, the arrows
          // and the right-hand labels.
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 2:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_dmg_reduce", skill.getPrevParamFloat1()),
            null, null, null);

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_dmg_reduce", skill.getNextParamFloat1()),
              null, null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 3:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_bomb_prob", skill.getPrevParamFloat1()),
            null, null, null);

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_bomb_prob", skill.getNextParamFloat1()),
              null, null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 4:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_time_reduce", skill.getPrevParamFloat1()),
            null, null, null);

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_time_reduce", skill.getNextParamFloat1()),
              null, null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 5:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_money_wealth", skill.getPrevParamFloat1()),
            null, null, null);

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_money_wealth", skill.getNextParamFloat1()),
              null, null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 6:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_hp_add", skill.getPrevParamFloat1()),
            localizer.getFormatted("tip_dmg_add", skill.getPrevParamFloat2()),
            localizer.getFormatted("tip_cri_dmg", skill.getPrevParamFloat3()),
            localizer.getFormatted("tip_cri_chance", skill.getPrevParamFloat4()));

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_hp_add", skill.getNextParamFloat1()),
              localizer.getFormatted("tip_dmg_add", skill.getNextParamFloat2()),
              localizer.getFormatted("tip_cri_dmg", skill.getNextParamFloat3()),
              localizer.getFormatted("tip_cri_chance", skill.getNextParamFloat4()));
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 7:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_hp_reduce", skill.getPrevParamFloat1()),
            null, null, null);

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_hp_reduce", skill.getNextParamFloat1()),
              null, null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 8:
      // Types 8 and 9 share the same money-reduce line.
      case 9:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_money_reduce", skill.getPrevParamFloat1()),
            null, null, null);

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_money_reduce", skill.getNextParamFloat1()),
              null, null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 10:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_sp_revive", skill.getPrevParamFloat1()),
            localizer.getFormatted("tip_sp_add", skill.getPrevParamFloat2()),
            null, null);
        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_sp_revive", skill.getNextParamFloat1()),
              localizer.getFormatted("tip_sp_add", skill.getNextParamFloat2()),
              null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 11:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_hp_reduce", skill.getPrevParamFloat1()),
            localizer.getFormatted("tip_dmg_reduce", skill.getPrevParamFloat2()),
            null, null);
        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_hp_reduce", skill.getNextParamFloat1()),
              localizer.getFormatted("tip_dmg_reduce", skill.getNextParamFloat2()),
              null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 12:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_money_add", skill.getPrevParamFloat1()),
            null, null, null);

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_money_add", skill.getNextParamFloat1()),
              null, null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 13:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_bonus_add", skill.getPrevParamFloat1()),
            null, null, null);

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_bonus_add", skill.getNextParamFloat1()),
              null, null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 14:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_count", skill.getPrevParamFloat1()),
            null, null, null);

        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_count", skill.getNextParamFloat1()),
              null, null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      case 15:
        tipTable.showCurrent(curLevel,
            localizer.getFormatted("tip_chant_duration_reduce", skill.getPrevParamFloat1()),
            localizer.getFormatted("tip_orb_cast_reduce", skill.getPrevParamFloat2()),
            null, null);
        if (skill.hasNextLevel()) {
          tipTable.showNext(nextLevel,
              localizer.getFormatted("tip_chant_duration_reduce", skill.getNextParamFloat1()),
              localizer.getFormatted("tip_orb_cast_reduce", skill.getNextParamFloat2()),
              null, null);
        } else {
          tipTable.showNext(0, null, null, null, null);
        }
        break;
      default:
        break;
    }

    setBackground(background);
  }

  /**
   * The listener goes on the level-up button; after setItem, the skill can be read from the
   * button's user object.
   */
  public void addCostListener(EventListener listener) {
    priceButton.addListener(listener);
  }

  /**
   * The listener goes on the whole tip table, whose user object is the skill after setItem.
   */
  public void addTipListener(EventListener listener) {
    tipTable.addListener(listener);
  }

  /**
   * A three-column grid. The left column holds the current level and the right column the next
   * level, each 140 wide, with an expanding arrow column between them. Each of the four effect
   * rows has its own left, arrow and right label, so rows can be shown or hidden one at a time.
   */
  private class TipTable extends Table implements HitTarget {
    Label titleLabel;

    Label level1Label;
    Label level2Label;

    Label row1Left;
    Label row1Arrow;
    Label row1Right;

    Label row2Left;
    Label row2Arrow;
    Label row2Right;

    Label row3Left;
    Label row3Arrow;
    Label row3Right;

    Label row4Left;
    Label row4Arrow;
    Label row4Right;

    public TipTable() {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Label.LabelStyle labelStyle = assets.getLabelStyle();
      // Labels for the current level use LEFT_COLOR, and labels for the next level use
      // RIGHT_COLOR, so the two columns stay distinct.
      Color LEFT_COLOR = Color.valueOf("efaa00");
      Color RIGHT_COLOR = Color.valueOf("b4b7b8");
      // The title spans all three columns so that a long description is not squeezed into the
      // 140-wide column.
      add(titleLabel = new Label("", assets.getLabelStyle())).colspan(3).left().padBottom(4);
      titleLabel.setFontScale(0.7f);
      row();
      add(level1Label = new Label("Lv.1", labelStyle)).width(140);
      level1Label.setFontScale(0.7f);
      level1Label.setAlignment(Align.left);
      level1Label.setColor(LEFT_COLOR);
      // The empty expanding cell pushes the two level headers into the outer columns, lining them
      // up with the value columns below.
      add().expandX();
      add(level2Label = new Label("Lv.2", labelStyle)).width(140);
      level2Label.setFontScale(0.7f);
      level2Label.setAlignment(Align.left);
      level2Label.setColor(RIGHT_COLOR);

      row();
      // The text here is only a placeholder; showCurrent and showNext overwrite it whenever a row
      // is shown.
      add(row1Left = new Label("HP + 10%", labelStyle)).width(140);
      row1Left.setFontScale(0.7f);
      row1Left.setAlignment(Align.left);
      row1Left.setColor(LEFT_COLOR);
      add(row1Arrow = new Label("->", labelStyle)).expandX().center();
      row1Arrow.setFontScale(0.7f);
      add(row1Right = new Label("HP + 20%", labelStyle)).width(140);
      row1Right.setFontScale(0.7f);
      row1Right.setAlignment(Align.left);
      row1Right.setColor(RIGHT_COLOR);

      row();
      add(row2Left = new Label("HP + 10%", labelStyle)).width(140);
      row2Left.setFontScale(0.7f);
      row2Left.setAlignment(Align.left);
      row2Left.setColor(LEFT_COLOR);
      add(row2Arrow = new Label("->", labelStyle)).expandX().center();
      row2Arrow.setFontScale(0.7f);
      add(row2Right = new Label("HP + 20%", labelStyle)).width(140);
      row2Right.setFontScale(0.7f);
      row2Right.setAlignment(Align.left);
      row2Right.setColor(RIGHT_COLOR);

      row();
      add(row3Left = new Label("HP + 10%", labelStyle)).width(140);
      row3Left.setFontScale(0.7f);
      row3Left.setAlignment(Align.left);
      row3Left.setColor(LEFT_COLOR);
      add(row3Arrow = new Label("->", labelStyle)).expandX().center();
      row3Arrow.setFontScale(0.7f);
      add(row3Right = new Label("HP + 20%", labelStyle)).width(140);
      row3Right.setFontScale(0.7f);
      row3Right.setAlignment(Align.left);
      row3Right.setColor(RIGHT_COLOR);

      row();
      add(row4Left = new Label("HP + 10%", labelStyle)).width(140);
      row4Left.setFontScale(0.7f);
      row4Left.setAlignment(Align.left);
      row4Left.setColor(LEFT_COLOR);
      add(row4Arrow = new Label("->", labelStyle)).expandX().center();
      row4Arrow.setFontScale(0.7f);
      add(row4Right = new Label("HP + 20%", labelStyle)).width(140);
      row4Right.setFontScale(0.7f);
      row4Right.setAlignment(Align.left);
      row4Right.setColor(RIGHT_COLOR);

      // Rows 3 and 4 start hidden, so until it is filled a new table shows only two effect rows.
      row3Left.setVisible(false);
      row3Arrow.setVisible(false);
      row3Right.setVisible(false);
      row4Left.setVisible(false);
      row4Arrow.setVisible(false);
      row4Right.setVisible(false);

      UiUtils.prepare(this);
    }

    /**
     * Sets the current-level header and the left column only. Each non-null row sets and shows its
     * left label, and each null row hides it. Arrows and right-hand labels are left to showNext,
     * which setItem always calls right after this.
     */
    public void showCurrent(
        int currentLevel,
        String row1,
        String row2,
        String row3,
        String row4) {
      level1Label.setText(GameHelper.getText("tip_lv", currentLevel));
      if (row1 != null) {
        row1Left.setText(row1);
        row1Left.setVisible(true);
      } else {
        row1Left.setVisible(false);
      }
      if (row2 != null) {
        row2Left.setText(row2);
        row2Left.setVisible(true);
      } else {
        row2Left.setVisible(false);
      }
      if (row3 != null) {
        row3Left.setText(row3);
        row3Left.setVisible(true);
      } else {
        row3Left.setVisible(false);
      }
      if (row4 != null) {
        row4Left.setText(row4);
        row4Left.setVisible(true);
      } else {
        row4Left.setVisible(false);
      }
    }

    public void setTitle(String title) {
      titleLabel.setText(title);
    }

    @Override
    public boolean consume(InputEvent event, int keycode) {
      return false;
    }

    @Override
    public Rectangle getHitBounds() {
      // The bounds come from UiUtils.getBounds, so hits are tested against the table's own area.
      return UiUtils.getBounds(this);
    }

    /**
     * A level of 0 or below hides the header and every arrow and right-hand label. Each row is
     * then shown again if its text is non-null, so a row with text reappears even at level 0. With
     * a positive level, only rows given null are hidden.
     */
    public void showNext(
        int level,
        String row1,
        String row2,
        String row3,
        String row4) {
      if (level > 0) {
        level2Label.setVisible(true);
        level2Label.setText(GameHelper.getText("tip_lv", level));
      } else {
        level2Label.setVisible(false);
        row1Arrow.setVisible(false);
        row1Right.setVisible(false);
        row2Arrow.setVisible(false);
        row2Right.setVisible(false);
        row3Arrow.setVisible(false);
        row3Right.setVisible(false);
        row4Arrow.setVisible(false);
        row4Right.setVisible(false);
      }

      if (row1 != null) {
        row1Arrow.setVisible(true);
        row1Right.setVisible(true);
        row1Right.setText(row1);
      } else {
        row1Arrow.setVisible(false);
        row1Right.setVisible(false);
      }

      if (row2 != null) {
        row2Arrow.setVisible(true);
        row2Right.setVisible(true);
        row2Right.setText(row2);
      } else {
        row2Arrow.setVisible(false);
        row2Right.setVisible(false);
      }

      if (row3 != null) {
        row3Arrow.setVisible(true);
        row3Right.setVisible(true);
        row3Right.setText(row3);
      } else {
        row3Arrow.setVisible(false);
        row3Right.setVisible(false);
      }

      if (row4 != null) {
        row4Arrow.setVisible(true);
        row4Right.setVisible(true);
        row4Right.setText(row4);
      } else {
        row4Arrow.setVisible(false);
        row4Right.setVisible(false);
      }
    }
  }
}
