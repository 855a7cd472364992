/*
 * Finishes the skill card's collect animation: hides the screen's dialog, refreshes the main
 * dialog's current tab, then posts event 1033 with no payload on the event bus.
 */
package app.game.ui.tutorial;

import app.director.EventBus;
import app.director.ServiceLocator;

class CardEffectEndTask implements Runnable {
    final SkillCardWidget card;

    CardEffectEndTask(SkillCardWidget c) {
        card = c;
    }

    @Override
    public void run() {
        card.screen.hideDialog();
        card.screen.getHost().getMainScreen().mainDialog.refreshCurrentTab();
        ServiceLocator.get().getInstance(EventBus.class).post(1033, null);
    }
}
