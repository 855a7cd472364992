package app.battle;

import app.util.UiUtils;

/**
 * Guide step 2: points the tutorial hint at the confirm button of the item upgrade dialog, half a second after it is shown.
 */
class ItemGuideTask implements Runnable {
    final DialogManager screen;

    ItemGuideTask(DialogManager screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (screen.itemUpgradeDialog != null && screen.itemUpgradeDialog.hasParent()) {
            screen.getGame().getHud().showMessageInRect(UiUtils.getBounds(screen.itemUpgradeDialog.getConfirmButton()), true);
        }
    }
}
