package app.battle;

import com.badlogic.gdx.math.Rectangle;

/**
 * Guide step 2: points the tutorial hint at the first free dragon road slot of the main dialog, half a second after it is shown.
 */
class MainGuideTask implements Runnable {
    final DialogManager screen;

    MainGuideTask(DialogManager screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        Rectangle bounds = screen.mainDialog.getFirstFreeRoadBounds();
        if (bounds != null) {
            screen.getGame().getHud().showMessageInRect(bounds, true);
        }
    }
}
