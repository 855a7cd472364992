/*
 * Records uncaught exception stack traces in the "dragon_crash.dat" preferences under the
 * "content" key, and counts crashes. install must be called first to register this as the default
 * handler; it remembers the handler that was there before. writeLog appends each trace after a
 * newline, readLog returns the stored text, and clearLog empties it and sets the count back to
 * zero.
 */
package app.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃日志记录器
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
   /**
    * Number of uncaught exceptions seen since install or the last clearLog.
    */
   public int crashCount;
   private Thread.UncaughtExceptionHandler previousHandler;

   public void clearLog() {
      Preferences preferences = Gdx.app.getPreferences("dragon_crash.dat");
      preferences.putString("content", "").flush();
      this.crashCount = 0;
   }

   public void writeLog(Throwable throwable) {
      Preferences preferences = Gdx.app.getPreferences("dragon_crash.dat");
      String old = preferences.getString("content", "");
      // Once the stored text passes 4000 characters it is dropped before appending, so the log
      // restarts from this trace rather than growing without limit.
      if(old.length() > 4000) {
         old = "";
      }

      StringWriter stringWriter = new StringWriter();
      PrintWriter printWriter = new PrintWriter(stringWriter);
      throwable.printStackTrace(printWriter);
      old += "\n";
      old += stringWriter.toString();
      System.out.println("writeToPro: content=" + old);
      preferences.putString("content", old).flush();
   }

   public String readLog() {
      Preferences preferences = Gdx.app.getPreferences("dragon_crash.dat");
      return preferences.getString("content","");
   }
   
   public void install() {
      // Saved before replacing so later crashes can still reach the earlier handler.
      this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
      Thread.setDefaultUncaughtExceptionHandler(this);
   }

   @Override
   public void uncaughtException(Thread thread, Throwable throwable) {
      ++this.crashCount;
      throwable.printStackTrace();
      System.out.println("catchException message=" + throwable.getMessage());
      throwable.printStackTrace();
      this.writeLog(throwable);
      // The first three crashes are only logged; from the fourth on, for example crashCount 4, the
      // previous handler also receives the exception.
      if(this.crashCount > 3) {
         this.previousHandler.uncaughtException(thread, throwable);
      }
   }
}
