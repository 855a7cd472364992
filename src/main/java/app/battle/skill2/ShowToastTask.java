/*
 * Runnable that, when run, shows the stored text in the stored color on the HUD of the GameLoop
 * obtained from ServiceLocator.
 */
package app.battle.skill2;

import app.battle.GameLoop;
import app.director.ServiceLocator;

import com.badlogic.gdx.graphics.Color;

class ShowToastTask implements Runnable {
    final PayManager system;
    final String text;
    final Color color;

    ShowToastTask(PayManager payManager, String s, Color c) {
        this.system = payManager;
        this.text = s;
        this.color = c;
    }

    @Override
    public void run() {
        ServiceLocator.get().getInstance(GameLoop.class).screen.getHud().showText(text, color);
    }
}
