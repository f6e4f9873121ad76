// Stand-in for the min3d engine's Object3d: a mesh's pose and visibility, with no geometry.
package min3d.core;

import min3d.vos.Number3d;

public class Object3d {
	private final Number3d position = new Number3d(0, 0, 0);
	private final Number3d rotation = new Number3d(0, 0, 0);
	private final Number3d scale = new Number3d(1, 1, 1);
	private boolean visible = true;

	public Number3d position() {
		return position;
	}

	public Number3d rotation() {
		return rotation;
	}

	public Number3d scale() {
		return scale;
	}

	public void isVisible(boolean visible) {
		this.visible = visible;
	}

	/** No frames are parsed here, so there is nothing to animate. */
	public boolean animationEnabled() {
		return false;
	}
}
