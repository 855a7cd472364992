/*
 * Holds playback state for a libGDX animation: a clock, a speed factor, a pause flag and the
 * animation whose frame is read at the clock's time; reset restores a stopped, unassigned state.
 */
package app.component;

import ecs.ChapterListener;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimationState implements ChapterListener {

    public float speed = 1.0f;
    public float stateTime;
    public Animation<TextureRegion> animation;
    public boolean paused;

    public AnimationState() {

    }

    /**
     * Returns null until an animation is assigned; otherwise the animation picks the frame for
     * stateTime using its own play mode.
     */
    public TextureRegion currentFrame(){
        if ( animation != null)
            return animation.getKeyFrame( stateTime);
        return null;
    }


    @Override
    public void reset() {
        this.stateTime = 0f;
        this.speed = 1.0f;
        this.paused = false;
        this.animation = null;
    }
}
