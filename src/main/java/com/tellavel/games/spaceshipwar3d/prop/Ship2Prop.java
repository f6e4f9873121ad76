package com.tellavel.games.spaceshipwar3d.prop;

import min3d.vos.Number3d;

/**
 * An enemy ship; id picks its behaviour in the level. newPos is the waypoint it flies to,
 * nextTotalDistance the length of that leg, and degreeFactor the offset of its aim in degrees.
 */
public class Ship2Prop extends EnemyProp {
	public int stateCounter;
	public Number3d newPos;
	public float degreeFactor;
	public float nextTotalDistance;

	public Ship2Prop(int objectIndex, Number3d pos, int id) {
		super(objectIndex, pos);
		this.id = id;
	}
}
