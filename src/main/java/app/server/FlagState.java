/*
 * Holds one process-wide bit set that FlagInstruction sets and clears by mask.
 */
package app.server;

public class FlagState {
	private static int flags;

	public static int getFlags() {
		return flags;
	}

	public static int addFlags(int mask) {
		flags |= mask;
		return flags;
	}

	public static void removeFlags(int mask) {
		flags &= ~mask;
	}

	public static boolean hasFlag(int mask) {
		// True when any bit of mask is set, not all of them; a mask of 0 always gives false.
		return (mask & flags) != 0;
	}

	public static void setFlags(int value) {
		flags = value;
	}
}
