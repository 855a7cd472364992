/*
 * Fades the logo out over half a second, then runs SplashFinishTask; used on non-iOS platforms.
 */
package app.ui.intro;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class SplashFadeTask implements Runnable {
    final LogoScreen screen;

    SplashFadeTask(LogoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.logoImage.addAction(Actions.sequence(Actions.fadeOut(0.5f), Actions.run(new SplashFinishTask(this))));

    }
}
