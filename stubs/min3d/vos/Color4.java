// Stand-in for the min3d engine's Color4: an RGBA colour that GL reads as four floats.
package min3d.vos;

import java.nio.FloatBuffer;

public class Color4 {
	public float r, g, b, a = 1;

	public FloatBuffer toFloatBuffer() {
		return FloatBuffer.wrap(new float[] {r, g, b, a});
	}
}
