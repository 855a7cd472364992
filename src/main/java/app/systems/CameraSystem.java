/*
 * Keeps the camera handed in by onMessage and calls update on it each time this step executes.
 */
package app.systems;

import app.timing.OneShotAction;

import com.badlogic.gdx.graphics.Camera;
import com.kusoman.game.core.CameraProvider;
import com.kusoman.game.core.StateListener;

/**
 * Drawing step that brings the world camera's matrices up to date, so the text, debug shapes,
 * health bars and HUD drawn after it follow a camera that was moved or shaken this frame.
 */
public class CameraSystem extends OneShotAction implements StateListener {
    private Camera camera;

    @Override
    public void onMessage(CameraProvider provider) {
        this.camera = provider.getCamera();
    }

    @Override
    protected void execute() {
        // Before any CameraProvider message arrives the camera is null, and the step does nothing.
        if (camera != null) {
            camera.update();
        }
    }
}
