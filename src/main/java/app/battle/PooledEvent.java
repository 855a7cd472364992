/*
 * Poolable record pairing a bullet with a timestamp; reset() empties both for reuse.
 */
package app.battle;

import app.config.table.BulletTable;
import ecs.ChapterListener;

public class PooledEvent implements ChapterListener {
   public long timestamp;
   public BulletTable.Bullet payload;

   @Override
   public void reset() {
      this.payload = null;
      this.timestamp = 0L;
   }
}
