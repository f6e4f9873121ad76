// Stand-in for the min3d engine's scene controller: the engine calls initScene once, then
// updateScene before every frame.
package min3d.interfaces;

public interface ISceneController {
	void initScene();

	void updateScene();
}
