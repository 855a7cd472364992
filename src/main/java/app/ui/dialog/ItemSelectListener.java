/*
 * When an orb slot is clicked, this plays the click sound. If the slot holds an orb, it stores
 * that orb's id in the saved profile's using-orbs list at the panel's selectedIndex. It then hides
 * the panel, refreshes the parent's current tab and posts event 1007.
 */
package app.ui.dialog;

import app.battle.MusicManager;
import app.battle.SaveProfile;
import app.config.table.TalentTable;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ItemSelectListener extends ClickListener {
    final OrbChooserPanel dialog;

    ItemSelectListener(OrbChooserPanel dialog) {
        this.dialog = dialog;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        OrbChooserPanel.OrbSlot slot = (OrbChooserPanel.OrbSlot) event.getListenerActor();
        TalentTable.TalentInfo info = slot.getOrb();
        ServiceLocator.get().getInstance(MusicManager.class).playClickSound();
        // An empty slot only plays the sound and leaves the panel open, with the profile
        // untouched.
        if (info != null) {
            SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);
            EventBus bus;
            (save.user.usingOrbs).set(dialog.selectedIndex, info.id);
            dialog.hide();
            dialog.parent.mainDialog.refreshCurrentTab();
            bus = ServiceLocator.get().getInstance(EventBus.class);
            bus.post(1007, null);
        }

    }
}
