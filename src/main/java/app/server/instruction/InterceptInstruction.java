/*
 * Only returns true, which makes handleResponse call onInterrupted instead of onComplete.
 */
package app.server.instruction;

import app.server.InstructionData;

import com.badlogic.gdx.Net;

public class InterceptInstruction implements Instruction {
	@Override
	public boolean execute(Net.HttpResponse response, InstructionData data) {
		return true;
	}
}
