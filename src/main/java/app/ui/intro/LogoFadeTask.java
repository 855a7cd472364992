/*
 * Fades the logo image out over half a second, then runs a LogoFinishTask chained from this task.
 */
package app.ui.intro;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class LogoFadeTask implements Runnable {
    final LogoScreen screen;

    LogoFadeTask(LogoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.logoImage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new LogoFinishTask(this))));
    }
}
