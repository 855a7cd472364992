/*
 * Runnable that ends the application through Gdx.app.exit when run.
 */
package app.ui.hero;

import com.badlogic.gdx.Gdx;

class ExitGameRunnable implements Runnable {
    final ChapterView.LevelItem owner;

    ExitGameRunnable(ChapterView.LevelItem levelItem) {
        this.owner = levelItem;
    }

    @Override // java.lang.Runnable
    public void run() {
        Gdx.app.exit();
    }
}
