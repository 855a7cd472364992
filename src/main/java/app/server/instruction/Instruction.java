/*
 * Contract for one named instruction; handleResponse ORs every handler's result to choose
 * onInterrupted over onComplete.
 */
package app.server.instruction;

import app.server.InstructionData;

import com.badlogic.gdx.Net;

public interface Instruction {
	// returns true when the remaining reply handling should be interrupted
	boolean execute(Net.HttpResponse response, InstructionData data);
}
