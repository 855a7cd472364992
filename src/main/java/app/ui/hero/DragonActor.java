/*
 * Drives a roaming Spine dragon on the menu map. Each frame, act refreshes the target from the
 * chapter map when a chapter slot is chosen, then updateMovement steers toward the target and
 * calls updateState on arrival. updateState either sits on the slot or picks a new random spot,
 * and while the dragon is being dragged it checks whether it was dropped on the nest. The mode
 * field picks roaming (0) or a chapter slot (above 0), and the state field is 1 while flying, 2
 * while sitting and 3 while dragged, the last set by DragonPanListener.
 */
package app.ui.hero;

import app.battle.SaveProfile;
import app.battle.SkeletonManager;
import app.battle.skill2.GameHelper;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import app.director.ServiceLocator;
import app.ui.intro.MenuScreen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.kusoman.game.core.ScreenConfig;

public class DragonActor extends AnimatedActor {
    /**
     * Seconds allowed to reach the current target; movement speeds up as this runs out.
     */
    private float arriveTime = 1.0f;
    private float maxSpeed = 300.0f;
    /**
     * Zero means roam to random spots; a positive value is a chapter slot to fly to and sit on.
     */
    int mode;

    private Vector2 target;

    private Vector2 velocity;

    /**
     * Scratch vector the panel writes the chapter centre into, reused each frame.
     */
    private Vector2 spot;
    int state;
    MenuScreen map;

    private float stateTimer;

    private float roamTimer;

    private float sitX;

    private float sitY;
    /**
     * Counts time spent in the dragged state; DragonPanListener zeroes it on touchUp.
     */
    float panTimer;

    private boolean active;

    public DragonActor(MenuScreen menuScreen,
            SkeletonRenderer batchRenderer) {
        super(batchRenderer, null, null);
        this.mode = 1;
        this.target = new Vector2();
        this.velocity = new Vector2();
        this.spot = new Vector2();
        this.map = menuScreen;
        SkeletonManager skeletonManager = ServiceLocator.get()
                .getInstance(SkeletonManager.class);
        AnimationStateData animation = skeletonManager.getAnimation("colour_dragon");
        // The skeleton and animation state must exist before reset, since stand may change the
        // animation.
        setSkeleton(new Skeleton(animation.getSkeletonData()));
        setAnimState(new AnimationState(animation));
        getAnimState().setAnimation(0, "fly", true);
        setSize(80.0f, 75.0f);
        // Offset and size pair up so the skeleton is drawn centred in the 80 by 75 box.
        setOffset(40.0f, 37.0f);
        // reset overrides the mode of 1 set above, so a new dragon always starts roaming.
        reset();
        addListener(new DragonPanListener(this));
    }

    private void updateMovement(float f) {
        this.stateTimer += f;
        this.roamTimer += f;
        // Every 10 seconds the dragon gets a chance to change behaviour.
        if (this.roamTimer > 10.0f) {
            this.roamTimer = 0.0f;
            tryRoam();
        }
        if (this.state == 3) {
            this.panTimer += f;
            // A drag left for over 10 seconds gives up and returns to roaming.
            if (this.panTimer > 10.0f) {
                this.panTimer = 0.0f;
                this.state = 1;
                setMode(0);
            }
        }
        if (this.state == 1 || this.state == 3) {
            float f2 = this.target.x;
            float f3 = this.target.y;
            float fCx = getX();
            float fCy = getY();
            float fDst2 = Vector2.dst2(f2, f3, fCx, fCy);
            // Remaining time to arrive, floored at 0.05 s so the division cannot blow up once the
            // deadline passes.
            float fMax = Math.max(this.arriveTime - this.stateTimer, 0.05f);
            float fMax2 = Math.max(0.0f, this.maxSpeed);
            // Each axis speed is distance over remaining time, capped by maxSpeed and by 1000,
            // then signed toward the target. Example: 300 px left with arriveTime 6 and stateTimer
            // 1 gives 300 / 5 = 60 px/s.
            float fMin = Math.min(1000.0f, Math.min(Math.abs(f2 - fCx) / fMax, fMax2))
                    * Math.signum(f2 - fCx);
            float fMin2 = Math.min(1000.0f, Math.min(Math.abs(f3 - fCy) / fMax, fMax2))
                    * Math.signum(f3 - fCy);
            // Faces the skeleton left whenever it is moving left.
            getSkeleton().setFlipX(fMin < 0.0f);
            this.velocity.set(fMin, fMin2);
            moveBy(this.velocity.x * f, this.velocity.y * f);
            // 600 is a squared distance, so arrival means within about 24.5 px.
            if (fDst2 < 600.0f) {
                updateState();
            }
        }
    }

    final void setTarget(float f, float f2, float f3) {
        this.target.set(f, f2);
        this.arriveTime = f3;
    }

    private void tryRoam() {
        // A 5% chance, in roaming mode, to head for a random chapter slot; a result of 0 or less
        // keeps roaming.
        if (MathUtils.randomBoolean(0.05f)) {
            if (this.mode == 0) {
                int iPickRandomChapterSlot = ServiceLocator.get()
                        .getInstance(
                                SaveProfile.class).user.pickRandomChapterSlot();
                if (iPickRandomChapterSlot > 0) {
                    setMode(iPickRandomChapterSlot);
                }
            }
        } else if (this.state == 2) {
            reset();
        }
    }

    private void pickRandomSpot() {
        float fCx = getX();
        float fCy = getY();
        // Up to 100 tries for a point on screen more than 200 px away (40000 squared); if all fail
        // the old target stays.
        for (int i = 0; i < 100; i++) {
            float fRandom = MathUtils.random(ScreenConfig.width);
            float fRandom2 = MathUtils.random(ScreenConfig.height);
            if (Vector2.dst2(fCx, fCy, fRandom, fRandom2) > 40000.0f) {
                setTarget(fRandom, fRandom2, MathUtils.random(4.0f, 8.0f));
                return;
            }
        }
    }

    private void updateState() {
        // A flying dragon that reaches a chapter slot sits there, and in roaming mode it picks the
        // next spot and keeps flying.
        if (this.state != 3) {
            if (this.mode > 0) {
                sit();
                return;
            } else {
                pickRandomSpot();
                stand();
                return;
            }
        }
        Rectangle bounds = this.map.getPanel().getNestBounds();
        // While dragged, the dragon's centre (its position plus the same 40/37 offset) within 30
        // px of the nest centre hides the dragon and shows the nest instead.
        if (Vector2.dst(bounds.x + (bounds.width / 2.0f), bounds.y + (bounds.height / 2.0f),
                getX() + 40.0f, getY() + 37.0f) < 30.0f) {
            setActive(false);
            this.map.getPanel().setNestVisible(true);
        }
    }

    private void stand() {
        // The fly animation is restarted only when leaving a sitting state, so a flying dragon
        // does not restart its loop.
        if (this.state == 2) {
            getAnimState().setAnimation(0, "fly", true);
        }
        // Restarting the timer gives the arrival-time countdown its full length for the new
        // target.
        this.stateTimer = 0.0f;
        this.state = 1;
    }

    private void sit() {
        // The sitting position is stored so refreshTarget can tell whether the chapter slot has
        // since moved away.
        this.sitX = getX();
        this.sitY = getY();
        this.state = 2;
        getAnimState().setAnimation(0, "sit", true);
    }

    private void refreshTarget() {
        // The panel fills spot and returns false when it has no centre for this slot; then the
        // target is left alone.
        if (this.mode <= 0 || !this.map.getPanel().getChapterCenter(this.spot, this.mode)) {
            return;
        }
        this.target.set(this.spot);
        // If the slot's centre moved more than about 24.5 px from where the dragon sat, it gives
        // up the slot and roams.
        if (this.state != 2 || this.spot.dst2(this.sitX, this.sitY) <= 600.0f) {
            return;
        }
        setMode(0);
    }

    @Override // app.ui.hero.AnimatedActor,
              // com.badlogic.gdx.scenes.scene2d.Actor
    public void act(float f) {
        // The animation advances even when inactive; only movement depends on the active flag.
        super.act(f);
        if (this.active) {
            refreshTarget();
            updateMovement(f);
        }
    }

    public void setMode(int i) {
        this.mode = i;
        if (this.mode == 0) {
            pickRandomSpot();
        }
        stand();
    }

    public void setActive(boolean z) {
        this.active = z;
        // Visibility follows the active flag, so a deactivated dragon is neither drawn nor moved.
        setVisible(z);
    }

    public void setFlipped(boolean z) {
        GameHelper.setHeadVisible(getSkeleton(), z);
    }

    public boolean isActive() {
        return this.active;
    }

    public void refreshNextUnlock() {
        SaveProfile saveProfile = ServiceLocator.get()
                .getInstance(SaveProfile.class);
        // Passes true when there is no level info for the level after the current colour dragon
        // level.
        setFlipped(saveProfile.colorDragon.getLevelInfo(saveProfile.user.colorDragonLevel.getValue() + 1) == null);
    }

    public void reset() {
        this.mode = 0;
        pickRandomSpot();
        stand();
    }
}
