/*
 * Moves the owner vertically to another lane. onStart pushes enemies in the destination lane that
 * stand within the owner's width, then onRun eases the owner's y to that lane over duration. On
 * arrival it records the lane on the unit, moves the owner to that lane's render group, enqueues
 * message 61 and finishes.
 */
package app.game.skill;

import app.action.ActionBase;
import app.action.IdGenerator;
import app.battle.CacheRegistry;
import app.battle.skill2.GameHelper;
import app.battle.state.PlayerState;
import app.battle.state.RenderState;
import app.component.Size;
import app.event.MessageEvent;
import app.systems.EventDispatchSystem;
import app.systems.SkillContext;
import com.badlogic.gdx.math.Interpolation;
import com.kusoman.game.core.EventChannels;
import ecs.Engine;
import ecs.Entity;
import app.collections.EntityBag;

public class JumpAction extends ActionBase {
    public static final int typeId = IdGenerator.next();

    public float duration;
    /**
     * Destination lane; a value of 0 is treated as lane 2.
     */
    public int lane;
    private float elapsed;
    private float startY;
    private float targetY;
    private PlayerState unit;
    private Size position;
    private RenderState body;

    public JumpAction() {
        this.id = typeId;
    }

    private void hitLane(Engine engine, float min, float max) {
        EntityBag<Entity> enemies = GameHelper.getTargetList(this.lane);
        int count = enemies.size();
        for (int i = 0; i < count; ++i) {
            Entity target = enemies.get(i);
            Size size = EventChannels.sizeMapper.get(target);
            RenderState rs = CacheRegistry.keyCache.get(target);
            // Left edge of the target (x minus half its scale); only edges strictly inside (min,
            // max) count. An owner at 500 with scale 100 gives (450, 550), so a target at 520 with
            // scale 40 has edge 500 and is pushed.
            float edge = size.width - rs.scale / 2.0f;
            if (edge <= min || edge >= max) continue;
            // Push strength is the target's own scale.
            GameHelper.applyPush(engine, target, rs.scale, 0.2f);
        }
    }

    @Override
    protected void onStart(Engine engine, SkillContext state, Entity owner, float delta) {
        this.unit = CacheRegistry.heroCache.get(owner);
        this.position = EventChannels.sizeMapper.get(owner);
        this.body = CacheRegistry.keyCache.get(owner);
        if (this.lane == 0) {
            this.lane = 2;
        }
        this.elapsed = 0.0f;
        this.startY = this.position.height;
        // The landing y is the lane offset plus 66.
        this.targetY = GameHelper.getLineOffset(this.lane) + 66.0f;
        this.unit.setOffsetY(10.0f);
        GameHelper.playAnimLoop(owner, "jump", false, false, 1.5f);
        float anchor = this.position.width;
        float width = this.body.scale;
        // Hits are applied once, at takeoff, around the owner's current x.
        this.hitLane(engine, anchor - width / 2.0f, anchor + width / 2.0f);
    }

    @Override
    public void onRun(Engine engine, SkillContext state, Entity owner, float delta) {
        this.elapsed += delta;
        float progress = this.elapsed / this.duration;
        if (progress < 1.0f) {
            // pow3Out covers most of the rise early and slows toward landing.
            float eased = Interpolation.pow3Out.apply(progress);
            this.position.height = this.startY + (this.targetY - this.startY) * eased;
        } else {
            // Snaps to the exact landing height before updating lane, layer and offset.
            this.position.height = this.targetY;
            this.unit.setOffsetY(0.0f);
            this.unit.level = this.lane;
            this.body.layer = GameHelper.getFightlineGroup(this.lane);
            MessageEvent msg = MessageEvent.obtain(61);
            engine.getSystem(EventDispatchSystem.class).enqueue(msg);
            execute(engine, state, owner, delta);
        }
    }
}
