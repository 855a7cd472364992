/*
 * Keeps one shake timer that shake() starts or extends and execute() counts down by the engine's
 * delta each step. While time is left, CameraShake offsets the camera from the rest position saved
 * when the shake began. When the timer runs out, the camera is set back to that position and
 * updated. The camera is fetched once from the game loop's screen and cached.
 */
package app.systems;

import app.battle.GameLoop;
import app.director.ServiceLocator;
import app.timing.OneShotAction;
import app.util.CameraShake;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;

/**
 * Shakes the battle camera for a while with {@link CameraShake} noise and puts it back where it
 * was when the shake ends.
 */
public class ShakeSystem extends OneShotAction {
    private final CameraShake cameraShake = new CameraShake();
    private final Vector2 basePosition = new Vector2();
    private float timeLeft;
    private Camera camera;

    /** Starts (or lengthens) a shake of the given length in seconds. */
    public void shake(float seconds) {
        Camera cam = getCamera();
        if (cam == null) {
            return;
        }
        // Only a fresh shake saves the rest position. A shake that starts during another keeps the
        // first one, because by then the camera is already offset.
        if (timeLeft <= 0f) {
            basePosition.set(cam.position.x, cam.position.y);
        }
        // Max, not sum: shake(0.5) with 0.8 left keeps 0.8, while shake(1.2) raises it to 1.2.
        timeLeft = Math.max(timeLeft, seconds);
        cameraShake.setShakeTimeLeft(timeLeft);
    }

    private Camera getCamera() {
        if (camera == null) {
            GameLoop loop = ServiceLocator.get().getInstance(GameLoop.class);
            if (loop != null && loop.screen != null) {
                camera = loop.screen.getCamera();
            }
        }
        return camera;
    }

    @Override
    protected void execute() {
        // camera stays null until shake() has found one, so nothing runs before the first shake or
        // after the timer is spent.
        if (timeLeft <= 0f || camera == null) {
            return;
        }
        float delta = engine.deltaTime;
        cameraShake.applyShake(delta, camera, basePosition);
        timeLeft -= delta;
        // update() rebuilds the camera matrices so the restored x and y take effect this frame.
        if (timeLeft <= 0f) {
            camera.position.x = basePosition.x;
            camera.position.y = basePosition.y;
            camera.update();
        }
    }
}
