/*
 * Handles a tab button becoming checked: plays the click sound, finds the tab's index among its
 * parent's children, builds that page on first use, records it as selected and shows it.
 * Non-change events and changes to unchecked are ignored. handle always returns false.
 */
package app.ui.hero;

import app.battle.MusicManager;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;

class TabChangeListener implements EventListener {
    final TabPanel owner;

    TabChangeListener(TabPanel tabPanel) {
        owner = tabPanel;
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof ChangeListener.ChangeEvent) {
            Button button = (Button) event.getTarget();
            if (button.isChecked()) {
                ServiceLocator.get().getInstance(MusicManager.class).playClickSound();

                Array<Actor> array = button.getParent().getChildren();
                // The index is the button's position in the button row, found by identity, so
                // pages map to tabs by child order.
                int index = array.indexOf(button, true);

                if (!owner.pages.containsKey(index)) {
                    owner.addPage(index);
                }

                owner.selectedIndex = index;

                owner.showPage(index);
            }
        }
        return false;
    }
}
