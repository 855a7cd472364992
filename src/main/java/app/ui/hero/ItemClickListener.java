/*
 * Handles clicks for TalentBar slots; one instance is shared by every slot. The clicked slot's
 * user object, which TalentBar.refresh fills, gives its ProgressCounter. If that counter's level
 * is completed, a MessageEvent is queued on the GameLoop's handler registry and then event 1037 is
 * posted on the EventBus.
 */
package app.ui.hero;

import app.battle.GameLoop;
import app.event.MessageEvent;
import app.battle2.BattleState;
import app.battle2.ProgressCounter;
import app.director.EventBus;
import app.director.ServiceLocator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class ItemClickListener extends ClickListener {
    final TalentBar owner;

    ItemClickListener(TalentBar talentBar) {
        owner = talentBar;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        // getListenerActor is the slot the listener was added to, even when the touch lands on the
        // slot's icon or frame image.
        Actor e = event.getListenerActor();
        ProgressCounter pc = (ProgressCounter) e.getUserObject();
        // Hidden slots have their user object cleared to null, so clicks on them do nothing.
        if (pc != null) {
            BattleState bs = ServiceLocator.get().getInstance(BattleState.class);
            if (!bs.isCompleted(pc.level)) return;

            MessageEvent msg;

            // entries with index 3000 are activated by their level instead of their index
            if (pc.index != 3000) {
                msg = MessageEvent.obtain(16);
                msg.arg1 = pc.index;
            } else {
                msg = MessageEvent.obtain(73);
                msg.arg1 = pc.level;
            }
            GameLoop game = ServiceLocator.get().getInstance(GameLoop.class);
            game.handlerRegistry.enqueue(msg);
            EventBus eventBus = ServiceLocator.get().getInstance(EventBus.class);
            eventBus.post(1037, null);
        }
    }
}
