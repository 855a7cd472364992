/*
 * Runs after the delayed post and moves the resume step onto the libGDX render thread through
 * postRunnable.
 */
package app.ui.intro;

import com.badlogic.gdx.Gdx;

class PostResumeRunnable implements Runnable {
	final ExitSequenceRunnable owner;

	PostResumeRunnable(ExitSequenceRunnable owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		Gdx.app.postRunnable(new ResumeGameRunnable(this));
	}
}
