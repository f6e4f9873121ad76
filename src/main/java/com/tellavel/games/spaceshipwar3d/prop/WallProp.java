package com.tellavel.games.spaceshipwar3d.prop;

import min3d.vos.Number3d;

/**
 * One wall drawn with the scene child at objectIndex; rotate turns it 90 degrees about y. The
 * default scale gives half-length 1.
 */
public class WallProp {
	public int objectIndex;
	public Number3d pos;
	public boolean rotate;
	public Number3d scale = new Number3d(1, 1, 1);

	public WallProp(int objectIndex, Number3d pos, boolean rotate) {
		this.objectIndex = objectIndex;
		this.pos = pos;
		this.rotate = rotate;
	}
}
