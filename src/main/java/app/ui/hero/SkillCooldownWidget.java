/*
 * Shows a skill icon under a cover image and a centered mm:ss countdown, read from
 * BattleState.trackerMap by the skill's id. act polls that value only every 0.2 seconds, while
 * setSkill refreshes it at once. As a HitTarget, it takes the DOWN key during an active battle and
 * opens the pause menu.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle2.BattleState;
import app.battle.GameLoop;
import app.config.table.SkillTable;
import app.director.ServiceLocator;
import app.ui2.HitTarget;
import app.util.ObfuscatedInt;
import app.util.UiUtils;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

public class SkillCooldownWidget extends WidgetGroup implements HitTarget {
  private SkillTable.SkillInfo skill;
  private float elapsed;
  private Image icon;
  private Image coverImage;
  private Label cooldownLabel;

  public SkillCooldownWidget() {
    Assets assets = ServiceLocator.get().getInstance(Assets.class);
    Skin skin = assets.getSkin();

    // The icon and the cover fill the widget. The label keeps a fixed 80x30 size, and layout
    // centers it.
    this.icon = new Image();
    this.icon.setFillParent(true);

    this.coverImage = new Image(skin.getDrawable("orb_skill_cover"));
    this.coverImage.setFillParent(true);
    this.coverImage.setVisible(false);

    this.cooldownLabel = new Label("", assets.getLabelStyle());
    this.cooldownLabel.setSize(80, 30);
    this.cooldownLabel.setFontScale(0.8f);
    // 1 is the value of Align.center.
    this.cooldownLabel.setAlignment(1);

    this.icon.pack();
    addActor(this.icon);
    addActor(this.coverImage);
    addActor(this.cooldownLabel);
    UiUtils.prepare(this);
  }

  private void updateCooldown() {
    // cast type 1 has no cooldown display
    if (skill == null || skill.castType == 1) {
      return;
    }

    BattleState battleState = ServiceLocator.get().getInstance(BattleState.class);

    // The entry is null when no tracker exists for this skill; in that case the cover and the
    // label keep their current visibility and text.
    ObfuscatedInt obf = battleState.trackerMap.get(skill.id);
    if (obf == null) {
      return;
    }

    int ticks = obf.getValue();
    if (ticks > 0) {
      // Example: 125 gives 02:05. Values of 6000 or more give a minute field wider than two
      // digits, such as 100:00.
      int mins = ticks / 60;
      int secs = ticks % 60;
      this.cooldownLabel.setText(String.format("%02d:%02d", mins, secs));
      coverImage.setVisible(true);
      cooldownLabel.setVisible(true);
    } else {
      cooldownLabel.setVisible(false);
      coverImage.setVisible(false);
    }
  }

  public void setSkill(SkillTable.SkillInfo skill) {
    this.skill = skill;
    // A null skill is stored, but the icon and the overlays stay as they were.
    if (skill != null) {
      Skin skin = ServiceLocator.get().getInstance(Assets.class).getSkin();
      icon.setDrawable(skin.getDrawable(skill.icon));
      // The cover and the label are shown before polling, so if no tracker entry exists they
      // remain visible with their previous text.
      if (this.skill.castType != 1) {
        this.coverImage.setVisible(true);
        this.cooldownLabel.setVisible(true);
        updateCooldown();
      } else {
        this.coverImage.setVisible(false);
        this.cooldownLabel.setVisible(false);
      }
    }
  }

  @Override
  public boolean consume(InputEvent event, int keyCode) {
    // Returns true only when the pause menu was opened, which marks the key as consumed.
    if (keyCode == Input.Keys.DOWN
        && ServiceLocator.get().getInstance(BattleState.class).active) {
      ServiceLocator.get()
          .getInstance(GameLoop.class)
          .screen
          .getMainScreen()
          .showPauseMenu();
      return true;
    }
    return false;
  }

  @Override
  public void act(float delta) {
    super.act(delta);
    elapsed += delta;
    // elapsed is reset to zero rather than reduced by 0.2, which drops the leftover time, so
    // updates come at least 0.2 seconds apart.
    if (elapsed > 0.2f) {
      elapsed = 0;
      updateCooldown();
    }
  }

  @Override
  public Rectangle getHitBounds() {
    return UiUtils.getBounds(this);
  }

  public SkillTable.SkillInfo getSkill() {
    return skill;
  }

  @Override
  public float getPrefHeight() {
    return 90;
  }

  @Override
  public float getPrefWidth() {
    return 90;
  }

  @Override
  public void layout() {
    float w = getWidth();
    float h = getHeight();

    cooldownLabel.setPosition(
        (w - cooldownLabel.getWidth()) / 2,
        (h - cooldownLabel.getHeight()) / 2);
  }
}
