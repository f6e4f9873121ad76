/*
 * Plain mutable holder of weapon settings, starting at fixed default values.
 */
package com.tellavel.games.spaceshipwar3d.data;

public class Weapon {
	public int maxShootCounter = 5;
	public int numShoot = 1;
	public boolean sidewayMove = false;
	public boolean enableMove_x = false;
}
