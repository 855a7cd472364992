/*
 * Pools RewardRow objects; each new row is created as an inner instance bound to the toast passed
 * to the constructor.
 */
package app.game.ui.tutorial;

import com.badlogic.gdx.utils.Pool;

class PoolItemPool extends Pool<MessageToast.RewardRow> {
   final MessageToast toast;

   PoolItemPool(MessageToast toast, int initialCapacity) {
      super(initialCapacity);
      this.toast = toast;
   }

   @Override
   protected MessageToast.RewardRow newObject() {
      return this.toast.new RewardRow();
   }
}
