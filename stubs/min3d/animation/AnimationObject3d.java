// Stand-in for the min3d engine's AnimationObject3d: a model whose key frames are not read here.
package min3d.animation;

import min3d.core.Object3d;

public class AnimationObject3d extends Object3d {
	public void update() {
	}
}
