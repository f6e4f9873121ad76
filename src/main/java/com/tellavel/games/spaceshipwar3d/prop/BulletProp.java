package com.tellavel.games.spaceshipwar3d.prop;

import min3d.vos.Number3d;

/**
 * An enemy shot. It lives until it hits something, and never hits crashException, its shooter.
 */
public class BulletProp extends EnemyProp {
	public EnemyProp crashException;

	public BulletProp(int objectIndex, Number3d pos) {
		super(objectIndex, pos);
		life = 1;
	}
}
