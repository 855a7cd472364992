/*
 * Rebuilds a FocusNavigator's target list and restores focus. Old targets go back to their pool,
 * the list is cleared, and targets are recollected from focusGroup. In mode 0, a remembered
 * focusedActor is reselected if still present and then forgotten; otherwise the nearest target is
 * selected.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.utils.Pools;

class ItemListClearTask implements Runnable {
    final FocusNavigator list;

    ItemListClearTask(FocusNavigator list) {
        this.list = list;
    }

    @Override
    public void run() {
        // Freeing must precede clear, which would drop the references.
        Pools.freeAll(list.targets);
        this.list.targets.clear();
        FocusNavigator filledList = this.list;
        filledList.collectNavigable(filledList.focusGroup);
        FocusNavigator filledList2 = this.list;
        if (filledList2.mode == 0) {
            if (filledList2.focusedActor != null) {
                int i = 0;
                while (true) {
                    if (i >= this.list.targets.size) {
                        break;
                    } else if (this.list.targets.get(i).actor == this.list.focusedActor) {
                        this.list.select(this.list.targets.get(i), false);
                        break;
                    } else {
                        i++;
                    }
                }
                this.list.focusedActor = null;
                return;
            }
            filledList2.selectNearest();
        }
    }
}
