/*
 * When the server accepts a record, offers an offline reward if more than five minutes have passed
 * since the last local time. In every case it forwards the record's time as message 27.
 */
package game.main;

import app.battle.SaveProfile;
import app.battle.skill2.ServerManager;
import app.battle2.RecordEntry;
import app.director.ServiceLocator;
import app.event.MessageEvent;

class OfflineRewardListener implements ServerManager.ConnectCallback {

    final GameApp game;

    OfflineRewardListener(GameApp game) {
        this.game = game;
    }

    @Override
    public void onRejected(RecordEntry record) {

    }

    @Override
    public void onAccepted(RecordEntry record) {
        long time = record.time;
        // update offline
        SaveProfile save = ServiceLocator.get().getInstance(SaveProfile.class);

        // Converts milliseconds to seconds: 400000 ms gives 400, which is above the 300-second
        // threshold.
        long offline = save.user.getElapsedSinceLastLocal(time) / 1000;
        System.out.println("offline:" + offline);
        if (offline > 60 * 5) {
            game.mainScreen.showOfflineRewardDialog(time);
        }
        MessageEvent msg = MessageEvent.obtain(27);
        msg.arg1 = time;
        game.sceneManager.addHandler(msg);
    }

}
