/*
 * Lays out children in a single horizontal row and reports a preferred size built from them. The
 * preferred size is cached and recomputed lazily when a getter is called after invalidate has set
 * the dirty flag. layout places each visible child left to right, and buttons added through
 * addButton also join a ButtonGroup so their checked state is managed together.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;

public class ButtonRow extends WidgetGroup {
   private float prefWidth;
   private float prefHeight;
   /**
    * Starts true so the first size query computes the cache.
    */
   private boolean dirty = true;
   private float spacing;
   private float paddingBottom;
   private float paddingLeft;
   private float paddingTop;
   private float paddingRight;

   /**
    * Width is the padding plus one spacing gap between each pair of visible children plus each
    * child's width. Layout children give their preferred size and other actors their current size.
    * Example: three visible children 100, 120 and 80 wide, spacing 10 and zero padding give 300 +
    * 20 = 320. Height is the tallest child plus top and bottom padding. Both totals are rounded to
    * whole pixels.
    */
   private void computeSize() {
      this.dirty = false;
      Array<Actor> ch = this.getChildren();
      int n = ch.size;
      int visible = 0;

      int i;
      Actor c;
      for(i = 0; i < n; ++i) {
         c = (Actor)ch.get(i);
         if (c.isVisible()) {
            ++visible;
         }
      }

      this.prefWidth = this.paddingLeft + this.paddingRight + this.spacing * (float)(visible - 1);
      this.prefHeight = 0.0F;

      for(i = 0; i < n; ++i) {
         c = (Actor)ch.get(i);
         if (c.isVisible()) {
            if (c instanceof Layout) {
               Layout cc = (Layout)c;
               this.prefWidth += cc.getPrefWidth();
               this.prefHeight = Math.max(this.prefHeight, cc.getPrefHeight());
            } else {
               this.prefWidth += c.getWidth();
               this.prefHeight = Math.max(this.prefHeight, c.getHeight());
            }
         }
      }

      this.prefHeight += this.paddingBottom + this.paddingTop;
      this.prefWidth = (float)Math.round(this.prefWidth);
      this.prefHeight = (float)Math.round(this.prefHeight);
   }
   /**
    * Only buttons added through addButton are in this group; actors added directly are laid out
    * but not grouped.
    */
   private ButtonGroup buttonGroup = new ButtonGroup();



   public void addButton(Button button) {
      addActor(button);
      buttonGroup.add(button);
   }

   public void selectButton(int idx) {
      // Indices outside the group's range are ignored rather than throwing.
      if (idx < buttonGroup.getButtons().size && idx >= 0) {
         ((Button) buttonGroup.getButtons().get(idx)).setChecked(true);
      }
   }

   public float getPrefHeight() {
      if (this.dirty) {
         this.computeSize();
      }

      return this.prefHeight;
   }

   public float getPrefWidth() {
      if (this.dirty) {
         this.computeSize();
      }

      return this.prefWidth;
   }

   public void invalidate() {
      super.invalidate();
      // Any child or size change that invalidates the row also drops the cached preferred size.
      this.dirty = true;
   }

   /**
    * Each visible child gets its preferred or current width and sits at the current x. x then
    * advances by that width plus spacing, still unrounded, so rounding error does not build up
    * across the row. Only the final bounds are rounded.
    */
   public void layout() {
      float spacing = this.spacing;
      float y = this.paddingTop;
      float height = this.getHeight() - this.paddingBottom - y;
      float x = this.paddingLeft;
      Array<Actor> children = this.getChildren();
      int n = children.size;

      for(int i = 0; i < n; ++i) {
         Actor c = (Actor)children.get(i);
         if (c.isVisible()) {
            float cw;
            float ch;
            Layout user;
            if (c instanceof Layout) {
               user = (Layout)c;
               // Preferred height is clamped to the available height but never below the child's
               // minimum. The maximum, when positive, is applied last and so wins over the
               // minimum.
               ch = Math.max(Math.min(user.getPrefHeight(), height), user.getMinHeight());
               float max = user.getMaxHeight();
               if (max > 0.0F && ch > max) {
                  ch = max;
               }

               cw = user.getPrefWidth();
            } else {
               user = null;
               cw = c.getWidth();
               ch = c.getHeight();
            }

            c.setBounds((float)Math.round(x), (float)Math.round(y), (float)Math.round(cw), (float)Math.round(ch));
            x += cw + spacing;
            if (user != null) {
               // Validating after setBounds lets the child lay out its own contents at the size it
               // was just given.
               user.validate();
            }
         }
      }

   }
}
