// Stand-in for the min3d engine's Number3d: a plain x, y, z triple.
package min3d.vos;

public class Number3d {
	public float x, y, z;

	public Number3d(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setY(float y) {
		this.y = y;
	}
}
