/*
 * When a record is accepted, uses its time to decide on the offline reward dialog, sends message
 * 27 carrying that time to the game loop, and seeds GameState.lastStartMillis if it is still 0.
 * Rejection is ignored.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.battle.GameState;
import app.battle2.RecordEntry;
import app.event.MessageEvent;
import app.director.ServiceLocator;

class SaveTimeListener implements ServerManager.ConnectCallback {
  final ServerManager     owner;
  SaveTimeListener(ServerManager owner) {
    this.owner = owner;
  }
  @Override
  public void onAccepted(RecordEntry record) {
    long saveTime = record.time;
    GameLoop gameLoop = ServiceLocator.get().getInstance(GameLoop.class);
    if(app.battle.Flags.hasFlag(6)) {
      long currentTime = gameLoop.getScreen().getProfile().user.elapsedSince(saveTime);
      // The elapsed value is divided by 1000 with integer division, so 301000 passes (301 > 300)
      // and 300999 does not.
      if(currentTime / 1000 > 300) {
        gameLoop.getScreen().getMainScreen().showOfflineRewardDialog(saveTime);
      }
    }
    MessageEvent mesg = MessageEvent.obtain(27);
    mesg.arg1 = saveTime;
    gameLoop.addHandler(mesg);
    // A non-zero value set earlier, for example from a server reply, is left untouched.
    if(GameState.lastStartMillis == 0) {
      GameState.lastStartMillis = saveTime;
    }
  }
  @Override
  public void onRejected(RecordEntry record) {}
}
