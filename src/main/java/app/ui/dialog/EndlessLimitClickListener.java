/*
 * Routes clicks from the endless-limit dialog's two buttons. The purchase button opens the ticket
 * dialog through the owner's host. The exit button asks for confirmation first, with a
 * CloseTipRunnable to run.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.battle.skill2.GameHelper;
import app.config.table.StoreTable;

class EndlessLimitClickListener extends ClickListener {
	final EndlessLimitDialog owner;
	EndlessLimitClickListener(EndlessLimitDialog dialog) {
		owner = dialog;
	}
	
	@Override
	public void clicked(InputEvent event, float x, float y) {
		Actor listenerActor = event.getListenerActor();
		// The listener tells the buttons apart by identity, so clicks on any other actor it is
		// attached to are ignored.
		if (listenerActor == owner.purchaseButton) {
			owner.host.showEndlessTicketDialog();
		}
		else if (listenerActor == owner.exitButton) {
			owner.host.showConfirmTip(GameHelper.getTextSafe("tip_exit_to_chapter_scene"), new CloseTipRunnable(this));
		}
	}

}
