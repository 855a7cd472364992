/*
 * Starts a new thread running QuitTask and returns false at once, so later instructions and the
 * callback still run.
 */
package app.server.instruction;

import app.server.InstructionData;

import com.badlogic.gdx.Net;

public class QuitInstruction implements Instruction {
	@Override
	public boolean execute(Net.HttpResponse response, InstructionData data) {
		(new Thread(new QuitTask(this))).start();
		return false;
	}
}
