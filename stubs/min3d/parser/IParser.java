// Stand-in for the min3d engine's model parser interface.
package min3d.parser;

import min3d.animation.AnimationObject3d;

public interface IParser {
	void parse();

	AnimationObject3d getParsedAnimationObject();
}
