/*
 * Binds an event code to an instruction name in ServerClient's table; returning false means a
 * forwarded instruction never by itself turns onComplete into onInterrupted.
 */
package app.server.instruction;

import app.server.InstructionData;
import app.director.EventBus;
import app.director.ServiceLocator;

import com.badlogic.gdx.Net;

public class ForwardInstruction implements Instruction {
	private final int code;

	public ForwardInstruction(int code) {
		this.code = code;
	}

	// passes the instruction's parameters on as an event with this code
	@Override
	public boolean execute(Net.HttpResponse response, InstructionData data) {
		ServiceLocator.get().getInstance(EventBus.class).post(this.code, data);
		return false;
	}
}
