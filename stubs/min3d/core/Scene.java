// Stand-in for the min3d engine's Scene: the child meshes, lights and camera of one frame. Fog is
// off.
package min3d.core;

import java.util.ArrayList;

import min3d.interfaces.ISceneController;
import min3d.vos.CameraVo;
import min3d.vos.Color4;
import min3d.vos.FogType;
import min3d.vos.Light;

public class Scene {
	private final ArrayList<Object3d> children = new ArrayList<Object3d>();
	private final ArrayList<Light> lights = new ArrayList<Light>();
	private final CameraVo camera = new CameraVo();

	public Scene(ISceneController sceneController) {
	}

	public ArrayList<Object3d> children() {
		return children;
	}

	public void addChild(Object3d child) {
		children.add(child);
	}

	public Object3d getChildAt(int index) {
		return children.get(index);
	}

	public int getChildIndexOf(Object3d child) {
		return children.indexOf(child);
	}

	public ArrayList<Light> lights() {
		return lights;
	}

	public CameraVo camera() {
		return camera;
	}

	/**
	 * This stub always returns false, unlike min3d's Scene, where a setter can turn fog on.
	 */
	public boolean fogEnabled() {
		return false;
	}

	public FogType fogType() {
		return FogType.LINEAR;
	}

	public float fogNear() {
		return 5;
	}

	public float fogFar() {
		return 15;
	}

	public Color4 fogColor() {
		return new Color4();
	}
}
