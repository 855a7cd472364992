/*
 * Wraps a Spine skeleton and its animation state in a scene2d actor so that it animates and draws
 * with the stage. act advances and applies the animation each frame, and draw positions the
 * skeleton at the actor's position plus a fixed offset before rendering it. The skeleton's colour
 * alpha is borrowed during draw for the parent's fade and then put back. An optional grayscale
 * shader is swapped in only for this actor's draw call.
 */
package app.ui.hero;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import app.shader.Shaders;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class AnimatedActor extends Actor {
    /**
     * Package-private, so code in the same package can read the state directly; act drives it only
     * while a skeleton is also set.
     */
    AnimationState animState;
    private boolean grayscale;
    private SkeletonRenderer renderer;
    private Skeleton skeleton;
    /**
     * Added to the actor's x/y in draw, so the skeleton origin can sit inside the actor's box
     * rather than at its corner.
     */
    private float offsetX;
    private float offsetY;

    public AnimatedActor() {
    }

    public AnimatedActor(SkeletonRenderer skeletonRenderer, Skeleton skeleton, AnimationState animState) {
        this.renderer = skeletonRenderer;
        this.skeleton = skeleton;
        this.animState = animState;
    }

    public void setOffset(float f, float f2) {
        this.offsetX = f;
        this.offsetY = f2;
    }

    public void setAnimState(AnimationState animationState) {
        this.animState = animationState;
    }

    public void setSkeleton(Skeleton skeleton) {
        this.skeleton = skeleton;
    }

    public void setGrayscale(boolean z) {
        this.grayscale = z;
    }

    @Override // com.badlogic.gdx.scenes.scene2d.Actor
    public void act(float delta) {
        // Both parts must be present; the no-arg constructor leaves them null until the setters
        // run.
        if (this.animState != null && this.skeleton != null) {
            this.animState.update(delta);
            this.animState.apply(this.skeleton);
        }
        super.act(delta);
    }

    public AnimationState getAnimState() {
        return this.animState;
    }

    public Skeleton getSkeleton() {
        return this.skeleton;
    }

    @Override
    public void draw(Batch batch, float f) {
        if (this.skeleton == null) {
            return;
        }
        // The original alpha is saved so the multiply by the parent alpha below does not compound
        // on every frame; it is restored at the end.
        Color color = this.skeleton.getColor();
        float f2 = color.a;
        this.skeleton.getColor().a *= f;
        // Position is pushed into the skeleton right before the world transform is recomputed, so
        // the bones follow actor moves made since the last frame.
        this.skeleton.setPosition(getX() + this.offsetX, getY() + this.offsetY);
        this.skeleton.updateWorldTransform();
        if (this.grayscale) {
            batch.setShader(Shaders.grayscale);
            this.renderer.draw(batch, this.skeleton);
            // Resetting to null returns the batch to its default shader, so later actors in the
            // same batch are not drawn gray.
            batch.setShader(null);
        } else {
            this.renderer.draw(batch, this.skeleton);
        }
        color.a = f2;
    }
}
