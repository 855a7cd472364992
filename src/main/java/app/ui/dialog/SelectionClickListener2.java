/*
 * Click handler for one Tooltip skill row. It adds or removes the row's skill id in the profile's
 * favoriteIds list, then posts event 1007.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.director.EventBus;
import app.director.ServiceLocator;

class SelectionClickListener2 extends ClickListener {
   final Tooltip.SkillRow row;
   final Tooltip panel;

   SelectionClickListener2(Tooltip.SkillRow row, Tooltip panel) {
      this.row = row;
      this.panel = panel;
   }

   @Override
   public void clicked(InputEvent event, float x, float y) {
      // Rows without a skill ignore the click entirely, with no sound and no event.
      if (this.row.skill != null) {
         boolean checked = this.row.toggle.isChecked();
         ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
         SaveProfile profile = ServiceLocator.get().getInstance(SaveProfile.class);
         // A checked toggle removes the id, and an unchecked one adds it. If the id is already
         // present, the method returns before posting the event.
         if (checked) {
            profile.user.favoriteIds.removeValue(this.row.skill.id);
         } else {
            if (profile.user.favoriteIds.contains(this.row.skill.id)) {
               return;
            }

            profile.user.favoriteIds.add(this.row.skill.id);
         }

         ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
      }

   }
}
