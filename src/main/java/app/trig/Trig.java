/*
 * Float wrappers over java.lang.Math trigonometry, computing in double and casting to float.
 */
package app.trig;

public class Trig {
	
	public static float cos(float a) {
		return (float)Math.cos(a);
	}
	
	public static float atan2(float dy, float dx) {
		return (float)Math.atan2(dy, dx);
	}
	
	/**
	 * Multiplies by pi/180, so 90 degrees becomes about 1.5708 radians.
	 */
	public static float cosDegrees(float angdeg) {
		return (float)Math.cos(angdeg*0.017453292f);
	}

	public static float sin(float a){
		return (float)Math.sin(a);	
	}
	public static float sinDegrees(float angdeg) {
		return (float)Math.sin(angdeg*0.017453292f);
	}

}
