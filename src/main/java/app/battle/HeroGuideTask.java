package app.battle;

import app.util.UiUtils;

/**
 * Guide step 2: points the tutorial hint at the confirm button of the hero detail dialog, half a second after it is shown.
 */
class HeroGuideTask implements Runnable {
    final DialogManager screen;

    HeroGuideTask(DialogManager screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (screen.heroDetailDialog != null && screen.heroDetailDialog.hasParent()) {
            screen.getGame().getHud().showMessageInRect(UiUtils.getBounds(screen.heroDetailDialog.getConfirmButton()), true);
        }
    }
}
