/*
 * One-method interface: an implementer supplies the libGDX Camera that callers draw or project
 * with.
 */
package com.kusoman.game.core;

import com.badlogic.gdx.graphics.Camera;

/**
 * Hands out the camera that the battle world is drawn with.
 */
public interface CameraProvider {
    Camera getCamera();
}
