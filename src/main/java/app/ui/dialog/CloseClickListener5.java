/*
 * Click listener for OfflineRewardDialog that calls claim only when the actor it is attached to is
 * the dialog's claimButton.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class CloseClickListener5 extends ClickListener {
    final OfflineRewardDialog owner;
    
    CloseClickListener5(OfflineRewardDialog dialog) {
	owner = dialog;
    }
    
    public void clicked(InputEvent event, float x, float y) {
        if (event.getListenerActor() == owner.claimButton) {
            owner.claim();
        }
    }
}
