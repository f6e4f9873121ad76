package com.tellavel.games.spaceshipwar3d.prop;

import min3d.vos.Number3d;

/**
 * One pose of a shared mesh from MyScene's cloned children (lasers and flames). degree is in
 * radians and speed is the step along it per frame.
 */
public class ClonedProp {
	public int objectIndex;
	public Number3d pos;
	/** null keeps the mesh's current scale. */
	public Number3d scale;
	public float degree;
	public float speed;
	public int state;

	public ClonedProp(int objectIndex, Number3d pos) {
		this.objectIndex = objectIndex;
		this.pos = pos;
	}
}
