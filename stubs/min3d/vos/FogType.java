// Stand-in for the min3d engine's fog types, each with its GL value.
package min3d.vos;

import javax.microedition.khronos.opengles.GL10;

public enum FogType {
	LINEAR(GL10.GL_LINEAR);

	private final int glValue;

	FogType(int glValue) {
		this.glValue = glValue;
	}

	public int glValue() {
		return glValue;
	}
}
