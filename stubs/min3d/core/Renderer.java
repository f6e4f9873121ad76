// Stand-in for the min3d engine's Renderer. There is no GPU here: _gl does nothing and
// drawObject draws nothing.
package min3d.core;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class Renderer {
	protected GL10 _gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

	public Renderer(Scene scene) {
	}

	protected void drawScene() {
	}

	protected void drawObject(Object3d o) {
	}
}
