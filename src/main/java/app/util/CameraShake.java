/*
 * Offsets a camera around a base position it is given, by sampling a looping table of random
 * values in [-1, 1) while the countdown set through setShakeTimeLeft stays positive. Each
 * applyShake call advances a shared clock, blends neighbouring table entries for x and y, scales
 * them by the amplitude and a fade factor, then updates the camera; once the countdown runs out
 * the camera is no longer touched.
 */
package app.util;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class CameraShake {
    float time = 0;
	float shakeTimeLeft = 0;
	int period = 5;
	int samplesPerUnit = 35;
	float amplitude = 20;
	boolean useFade = true;
	
	int sampleCount;
	float[] noiseTable;
	
	public CameraShake() {
		// 5 seconds times 35 samples gives 175 usable entries; the clock wraps after period
		// seconds, so the index modulo sampleCount always stays inside them.
		sampleCount = period * samplesPerUnit;
		noiseTable = new float[sampleCount + 1];
		for(int i = 0; i < sampleCount; i++) {
			noiseTable[i] = MathUtils.random() * 2 - 1;
		}
	}
	
	public void setShakeTimeLeft(float secondsLeft) {
		this.shakeTimeLeft = secondsLeft;
	}
	
	//<param name="delta">time elapsed</param>
	public void applyShake(float delta, Camera camera, Vector2 cameraPositionBeforeShake) {
		time += delta;
		if(time > period) {
			time -= period;
		}
		
		if(shakeTimeLeft > 0.0f) {//apply shaking
			//sample the noise values
			shakeTimeLeft -= delta;
			
			// Example: time 1.02 gives u 35.7, i0 35, i1 36, i2 37 and uRel 0.7, so x blends
			// entries 35 and 36 while y blends 36 and 37.
			float u = time * samplesPerUnit;
			int index = (int)u;
			int i0 = index % sampleCount;
			int i1 = (i0 + 1) % sampleCount;
			int i2 = (i0 + 2) % sampleCount;
			float uRel = u - index;
			float x = noiseTable[i0] * uRel + noiseTable[i1] * (1 - uRel);
			float y = noiseTable[i1] * uRel + noiseTable[i2] * (1 - uRel);
			// The position is rebuilt from the unshaken base every frame, so offsets never
			// accumulate; with fade on, the last second scales the offset down linearly.
			camera.position.x = cameraPositionBeforeShake.x + x * amplitude * (useFade ? Math.min(shakeTimeLeft, 1.0f) : 1);
			camera.position.y = cameraPositionBeforeShake.y + y * amplitude * (useFade ? Math.min(shakeTimeLeft, 1.0f) : 1);
			camera.update();
		}
	}
}
