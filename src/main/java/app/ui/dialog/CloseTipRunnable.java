/*
 * Runnable that hides the dialog owned by an EndlessLimitClickListener and then leaves the current
 * battle, in that order.
 */
package app.ui.dialog;

import app.battle.skill2.GameHelper;

class CloseTipRunnable implements Runnable {
    final EndlessLimitClickListener owner;
    
    CloseTipRunnable(EndlessLimitClickListener owner) {
	this.owner = owner;
    }
    
    public void run() {
	owner.owner.hide();
	GameHelper.exitBattle();
    }
}
