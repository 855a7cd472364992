/*
 * Runnable that asks the notice screen's game to show the menu screen.
 */
package app.ui.intro;

class NavigateTask implements Runnable{
    final NoticeScreen owner;
        NavigateTask(NoticeScreen outer) {
        this.owner = outer;
    }

    @Override
    public void run() {
        owner.game.showMenuScreen();
    }
}
