// Stand-in for the project's copy of the min3d engine's RendererActivity. It works on the app's own
// scene and renderer: onCreate makes a MyScene and a MyRenderer and sets the content view. Like the
// engine's GL thread, its own thread then calls initScene once the activity is resumed, and after it
// runs a frame about every 16 ms while resumed: updateScene, then the renderer's drawScene.
package min3d.core;

import android.app.Activity;
import android.os.Bundle;

import com.tellavel.games.spaceshipwar3d.R;
import com.tellavel.games.spaceshipwar3d.custom.MyRenderer;
import com.tellavel.games.spaceshipwar3d.custom.MyScene;

import min3d.interfaces.ISceneController;

public class RendererActivity extends Activity implements ISceneController {
	public MyScene scene;
	protected Renderer renderer;
	private final Object lock = new Object();
	private boolean paused = true, destroyed, inFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		scene = new MyScene(this);
		renderer = new MyRenderer(scene);
		onCreateSetContentView();
		Thread glThread = new Thread(this::runFrames, "GLThread");
		glThread.setDaemon(true);
		glThread.start();
	}

	protected void onCreateSetContentView() {
		setContentView(R.layout.main);
	}

	public void initScene() {
	}

	public void updateScene() {
	}

	/** Waits until the activity is resumed; returns false once it is destroyed. */
	private boolean beginFrame() throws InterruptedException {
		synchronized (lock) {
			while (paused && !destroyed)
				lock.wait();
			inFrame = !destroyed;
			return inFrame;
		}
	}

	private void endFrame() {
		synchronized (lock) {
			inFrame = false;
			lock.notifyAll();
		}
	}

	private void runFrames() {
		try {
			for (boolean first = true; beginFrame(); first = false) {
				if (first) {
					initScene();
				} else {
					updateScene();
					renderer.drawScene();
				}
				endFrame();
				Thread.sleep(16);
			}
		} catch (InterruptedException e) {
		} finally {
			endFrame();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		synchronized (lock) {
			paused = false;
			lock.notifyAll();
		}
	}

	/** Returns once the frame in progress, if any, has ended. */
	@Override
	protected void onPause() {
		synchronized (lock) {
			paused = true;
			while (inFrame) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		synchronized (lock) {
			destroyed = true;
			lock.notifyAll();
		}
		super.onDestroy();
	}
}
