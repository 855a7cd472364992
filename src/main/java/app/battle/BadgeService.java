/*
 * Both methods look up the EventBus through ServiceLocator on each call and post an event code
 * with a null payload; whatever listens for those codes does the refreshing.
 */
package app.battle;

import app.director.EventBus;
import app.director.ServiceLocator;

/**
 * Refreshes the markers that tell the player something is new: the badges on the money bars and
 * home buttons (profile refresh, 1007) and the notices of the main dialog and tip panel (1072).
 */
public class BadgeService {

    public void refreshBadges() {
        ServiceLocator.get().getInstance(EventBus.class).post(1007, null);
    }

    public void refreshNotices() {
        ServiceLocator.get().getInstance(EventBus.class).post(1072, null);
    }
}
