/*
 * Sets or clears one FlagState bit chosen at construction, then posts event 9999 with no payload;
 * it never asks for the reply to be interrupted.
 */
package app.server.instruction;

import app.server.FlagState;
import app.server.InstructionData;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.Net;

public class FlagInstruction implements Instruction {
	private final int flag;
	private final boolean remove;

	public FlagInstruction(int flag, boolean remove) {
		this.flag = flag;
		this.remove = remove;
	}

	@Override
	public boolean execute(Net.HttpResponse response, InstructionData data) {
		// remove true clears the bit and false sets it; the instruction's parameters are ignored.
		if (this.remove) {
			FlagState.removeFlags(this.flag);
		} else {
			FlagState.addFlags(this.flag);
		}

		ServiceLocator.get().getInstance(EventBus.class).post(9999, null);
		return false;
	}
}
