/*
 * Movement parameters for one entity. reset zeroes elapsed, velocity and acceleration, drops the
 * interpolation and restores scale to 1.
 */
package app.battle.state;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import ecs.ChapterListener;

/** Motion settings used by movement systems. */
public class MoveState implements ChapterListener {
    /**
     * position is package-private and is kept across reset.
     */
    Vector2 position = new Vector2();
    public float velocity;
    public float elapsed;
    public float acceleration;
    public float friction;
    public float maxSpeed;
    public int scale = 1;
    public Interpolation interpolation;


    @Override
    public void reset() {
        elapsed = 0;
        velocity = 0;
        acceleration = 0;
        interpolation = null;
        scale = 1;
    }
}
