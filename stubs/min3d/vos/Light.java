// Stand-in for the min3d engine's Light: only its position is kept; nothing is lit here.
package min3d.vos;

public class Light {
	public final Number3d position = new Number3d(0, 0, 0);
}
