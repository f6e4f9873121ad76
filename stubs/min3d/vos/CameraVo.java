// Stand-in for the min3d engine's camera: where it stands and where it looks.
package min3d.vos;

public class CameraVo {
	public final Number3d position = new Number3d(0, 0, 5);
	public final Number3d target = new Number3d(0, 0, 0);
}
