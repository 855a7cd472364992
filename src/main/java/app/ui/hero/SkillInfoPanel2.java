/*
 * Builds a skill information panel showing an icon, a title and a wrapped description over a
 * background drawable. A lock overlay of a translucent mask, a lock icon and a "learn at level"
 * label sits on top of the panel. setLevel decides whether the overlay is shown, and layout places
 * it after the table has sized its cells. The panel takes part in hit testing through its stage
 * bounds and never consumes key events.
 */
package app.ui.hero;

import app.battle.Assets;
import app.battle.skill2.GameHelper;
import app.director.ServiceLocator;
import app.ui2.HitTarget;
import app.util.UiUtils;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class SkillInfoPanel2 extends Table implements HitTarget {
   Image icon;
   Label title;
   Label description;
   Image lockMask;
   Image lockIcon;
   Label learnLabel;
   /**
    * Level at which the skill is learned; zero or below means unlocked.
    */
   int level;

   public SkillInfoPanel2() {
      Assets assets = ServiceLocator.get().getInstance(Assets.class);
      Skin skin = assets.getSkin();
      Drawable bg = skin.newDrawable("skill_info_bg");
      // The background drawable is prepared through UiUtils before the table uses it.
      UiUtils.prepareDrawable(bg);
      this.setBackground(bg);
      // The icon is fitted into an 80 px square cell, and the text column takes the remaining
      // width.
      this.add(this.icon = new Image(skin.getDrawable("sk_icon1"), Scaling.fit)).size(80.0F).center().padLeft(20.0F);
      Table table = new Table();
      table.left();
      table.add(this.title = new Label("Strong", assets.getLabelStyle())).left();
      table.row();
      // The description has a fixed 400 by 90 box; text wraps inside it at 60% font scale.
      table.add(this.description = new Label("", new Label.LabelStyle(assets.getFont(), Color.WHITE))).size(400.0F, 90.0F).padTop(5.0F);
      this.description.setAlignment(10);
      this.description.setFontScale(0.6F);
      this.description.setWrap(true);
      this.add(table).expand().fill().padLeft(20.0F).padTop(8.0F);
      this.lockMask = new Image(skin.getDrawable("skill_info_mask"));
      // At 70% alpha the mask dims the panel while leaving it readable.
      this.lockMask.getColor().a = 0.7F;
      this.lockIcon = new Image(skin.getDrawable("icon_lock"));
      this.lockIcon.pack();
      this.learnLabel = new Label("Lv.30 Learn!", assets.getLabelStyle());
      this.learnLabel.setFontScale(0.8F);
      this.lockMask.setVisible(false);
      this.lockIcon.setVisible(false);
      this.learnLabel.setVisible(false);
      // The overlay parts are added as plain children, not table cells, so the table's layout
      // ignores them and layout positions them by hand.
      this.addActor(this.lockMask);
      this.addActor(this.lockIcon);
      this.addActor(this.learnLabel);
   }

   public void setTitleColor(Color color) {
      this.title.setColor(color);
   }

   public void setIcon(Drawable drawable) {
      this.icon.setDrawable(drawable);
   }

   public void setDescription(String str) {
      this.description.setText(str);
   }

   public boolean consume(InputEvent event, int keyCode) {
      // Returning false lets every key event pass on to other handlers.
      return false;
   }

   public Rectangle getHitBounds() {
      return UiUtils.getBounds(this);
   }

   public void setLevel(int level) {
      this.level = level;
      if (level <= 0) {
         this.lockMask.setVisible(false);
         this.lockIcon.setVisible(false);
         this.learnLabel.setVisible(false);
      } else {
         this.lockMask.setVisible(true);
         this.lockIcon.setVisible(true);
         this.learnLabel.setVisible(true);
         // The label text comes from the "tip_learn_at_level" string filled with the level.
         this.learnLabel.setText(GameHelper.getText("tip_learn_at_level", new Object[]{Integer.valueOf(level)}));
         // Packing sizes the label to its new text, which layout needs in order to right-align it.
         this.learnLabel.pack();
      }
   }

   public void setTitle(String title) {
      this.title.setText(title);
   }

   public void layout() {
      // The table is laid out first so the icon's final position is known before the overlay is
      // placed.
      super.layout();
      this.lockMask.setBounds(0.0F, 0.0F, this.getWidth(), this.getHeight());
      float ix = this.icon.getX();
      float iy = this.icon.getY();
      // The lock icon is centred over the skill icon using both their sizes.
      this.lockIcon.setPosition(ix + (this.icon.getWidth() - this.lockIcon.getWidth()) / 2.0F, iy + (this.icon.getHeight() - this.lockIcon.getHeight()) / 2.0F);
      // The label is pinned 20 px from the right edge and 10 px below the top edge.
      this.learnLabel.setPosition(this.getWidth() - this.learnLabel.getWidth() - 20.0F, this.getHeight() - this.learnLabel.getHeight() - 10.0F);
   }
}
