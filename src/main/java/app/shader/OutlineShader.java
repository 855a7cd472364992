/*
 * Shader program that, each time it is bound, uploads outline uniforms: the viewport reciprocal, a
 * fixed offset and step, and the color.
 */
package app.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

final class OutlineShader extends ShaderProgram {

	Vector2 viewportInverse;
	Vector3 color;

	OutlineShader(final String pVertexShader, final String pFragmentShader) {
		super(pVertexShader, pFragmentShader);

		// Defaults to 1/200 = 0.005 per axis and opaque red; begin reads both fields again on
		// every bind, so changes apply at the next begin.
		this.viewportInverse = new Vector2(1f / 200, 1f / 200);
		this.color = new Vector3(1, 0, 0);
	}

	@Override
	public void begin() {
		super.begin();

		setUniformf("u_viewportInverse", this.viewportInverse);
		setUniformf("u_offset", 0.5f);
		setUniformf("u_step", .25f);
		setUniformf("u_color", this.color);
	}

}
