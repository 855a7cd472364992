package app.battle;

import com.badlogic.gdx.math.Rectangle;

class OpenBoundsTask implements Runnable {
    final DialogManager screen;

    OpenBoundsTask(DialogManager screen) { this.screen = screen; }

    @Override
    public void run() {
        Rectangle rect = screen.targetHolder.getTargetBounds();
        // With no target bounds, flag 32 is added and the state cleared instead of highlighting.
        if (rect == null) {
            Flags.addFlags(32);
            Flags.clearState();
        } else {
            screen.game.getHighlighter().highlight(rect, true);
            if (Config.debug)
                GameState.rootActor = screen.targetHolder.getTargetActor();
        }
    }
}
