/*
 * A Runnable that calls activate and then checkVersion on the owner, in that order, on whatever
 * thread runs it.
 */
package app.battle.skill2;

/**
 * The start-up calls that follow the notify request (ServerManager.sendNotify): the account
 * activation, sent only while the profile is not activated, and the version check. It runs on its
 * own thread; both calls post their requests and return.
 */
class BackgroundTask implements Runnable {
    final ServerManager owner;

    BackgroundTask(ServerManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activate();
        owner.checkVersion();
    }
}
