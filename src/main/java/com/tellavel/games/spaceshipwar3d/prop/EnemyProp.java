package com.tellavel.games.spaceshipwar3d.prop;

import min3d.vos.Number3d;

/**
 * An enemy, or an enemy's shot, drawn with the scene child at objectIndex. rot is in degrees;
 * state counts frames down to the next shot.
 */
public class EnemyProp {
	public int objectIndex;
	public Number3d pos;
	public Number3d rot;
	public Number3d scale;
	public boolean drawLife;
	/** The life bar shows life / maxLife; the levels start their enemies at 5. */
	public int life = 5;
	public int maxLife = 5;
	public int state;
	public int id;

	public EnemyProp(int objectIndex, Number3d pos) {
		this.objectIndex = objectIndex;
		this.pos = pos;
	}
}
