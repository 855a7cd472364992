/*
 * Lets the player drag and tap the menu dragon. Panning forces the dragon into the dragged state
 * in roaming mode and aims it at the touch point with a very short arrival time, so it chases the
 * finger. Tapping opens the colour dragon screen, and releasing the touch restarts the dragon's
 * drag timeout.
 */
package app.ui.hero;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

class DragonPanListener extends ActorGestureListener {

    final /* synthetic */ DragonActor dragon;

    DragonPanListener(DragonActor dragonActor) {
        this.dragon = dragonActor;
    }

    @Override // com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener
    public void pan(InputEvent inputEvent, float f, float f2, float f3, float f4) {
        // A sitting dragon has to switch back to flying before being dragged.
        if (this.dragon.state == 2) {
            this.dragon.getAnimState().setAnimation(0, "fly", true);
        }
        // Subtracting the draw offset puts the dragon's centre under the finger rather than its
        // corner.
        float stageX = inputEvent.getStageX() - 40.0f;
        float stageY = inputEvent.getStageY() - 37.0f;
        this.dragon.state = 3;
        this.dragon.mode = 0;
        // With 0.1 s to arrive, the remaining time soon hits the 0.05 s floor, so speed is usually
        // at the 300 px/s cap. Example: 100 px / 0.05 s = 2000, capped to 300.
        this.dragon.setTarget(stageX, stageY, 0.1f);
    }

    @Override // com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener
    public void tap(InputEvent inputEvent, float f, float f2, int i, int i2) {
        this.dragon.map.getGame().getMainScreen().showColorDragon();
    }

    @Override // com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener
    public void touchUp(InputEvent inputEvent, float f, float f2, int i, int i2) {
        super.touchUp(inputEvent, f, f2, i, i2);
        this.dragon.panTimer = 0.0f;
    }
}
