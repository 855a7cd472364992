/*
 * Runnable that, when run, wipes the stored crash log and resets the crash count.
 */
package app.battle;

import app.director.ServiceLocator;

class CrashLogClearTask implements Runnable {
   final DialogManager dialogManager;

   CrashLogClearTask(DialogManager dialogManager) {
      this.dialogManager = dialogManager;
   }

   @Override
   public void run() {
      // Looks up the shared CrashReporter through ServiceLocator on each run.
      ServiceLocator.get().getInstance(CrashReporter.class).clearLog();
   }
}
