/*
 * Clears the logo screen's flashPanel, so later enter calls use the no-flash timings, and removes
 * the flash image from its parent.
 */
package app.ui.intro;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

class RemoveFlashTask implements Runnable{
    final LogoScreen.FlashPanel panel;
    final LogoScreen screen;
    final Image image;

        RemoveFlashTask(LogoScreen.FlashPanel panel, LogoScreen screen, Image image) {
        this.panel=panel;
        this.screen=screen;
        this.image=image;
    }

    @Override
    public void run() {
        screen.flashPanel = null;
        image.remove();
    }
}
