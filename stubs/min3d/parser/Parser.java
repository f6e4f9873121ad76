// Stand-in for the min3d engine's model parsers: it opens the named raw resource, so a missing
// model fails as on a phone, but reads no geometry and hands back an empty AnimationObject3d.
package min3d.parser;

import android.content.res.Resources;

import java.io.IOException;

import min3d.animation.AnimationObject3d;

public class Parser {
	public enum Type {
		MD2
	}

	/** resourceId is "package:raw/name". */
	public static IParser createParser(Type type, final Resources resources, final String resourceId,
			boolean generateMipMap) {
		return new IParser() {
			public void parse() {
				try {
					resources.openRawResource(resources.getIdentifier(resourceId, null, null)).close();
				} catch (IOException e) {
					throw new RuntimeException(e);
				}
			}

			public AnimationObject3d getParsedAnimationObject() {
				return new AnimationObject3d();
			}
		};
	}
}
