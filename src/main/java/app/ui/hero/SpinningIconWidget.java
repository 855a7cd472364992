/*
 * Draws a background image with a smaller spinning image over part of it. act turns the spinner by
 * 180 degrees per second, and layout sizes the spinner to half the widget's width and centres its
 * pivot so it turns in place. The widget's preferred size is the larger of the two images'
 * preferred sizes, and it registers a click listener and answers hit tests with its stage bounds.
 */
package app.ui.hero;

import app.battle.skill2.GameHelper;
import app.ui2.HitTarget;
import app.util.UiUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

public class SpinningIconWidget extends WidgetGroup implements HitTarget {
   Image spinner;
   Image background;

   public SpinningIconWidget(Drawable spinner, Drawable background) {
      this.spinner = new Image(spinner, Scaling.fit);
      this.background = new Image(background, Scaling.fit);
      this.addActor(this.spinner);
      // The background is added after the spinner, so it draws above it.
      this.addActor(this.background);
      UiUtils.prepare(this);
      GameHelper.addClickListener(this);
   }

   public boolean consume(InputEvent event, int keyCode) {
      return false;
   }

   public void act(float delta) {
      super.act(delta);
      // Rotation falls by 180 degrees per second of delta, a half turn each second.
      this.spinner.setRotation(this.spinner.getRotation() - delta * 180.0F);
   }

   public Rectangle getHitBounds() {
      return UiUtils.getBounds(this);
   }

   public float getPrefHeight() {
      return Math.max(this.spinner.getPrefHeight(), this.background.getPrefHeight());
   }

   public float getPrefWidth() {
      return Math.max(this.spinner.getPrefWidth(), this.background.getPrefWidth());
   }

   public void layout() {
      float rw = this.getWidth();
      float rh = this.getHeight();
      // The spinner is a square half the widget's width. Example: a 100 by 100 widget gives a 50
      // by 50 spinner at (25, 30), centred across and starting at 30% of the height.
      float sw = rw * 0.5F;
      float sh = sw;
      this.background.setBounds(0.0F, 0.0F, rw, rh);
      this.spinner.setBounds((rw - sw) * 0.5F, rh * 0.3F, sw, sh);
      // Rotating about the spinner's centre keeps it turning in place instead of swinging about
      // its corner.
      this.spinner.setOrigin(sw / 2.0F, sh / 2.0F);
      // Both origin coordinates use the width, so the pivot is centred only when the widget is
      // square.
      this.setOrigin(rw / 2.0F, rw / 2.0F);
   }
}
