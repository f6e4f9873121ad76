/*
 * Checks each level's canons and enemy ships by placing the player's ship and running frames one
 * at a time. level() starts a level with its own frames stopped, so each frames() call is exactly
 * one update and counters can be counted step by step. shots() counts the enemy props drawn with
 * iBullet or iLaser2, which are the enemies' shots in flight.
 */
package com.tellavel.games.spaceshipwar3d.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tellavel.games.spaceshipwar3d.Phone;
import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;
import com.tellavel.games.spaceshipwar3d.prop.Ship2Prop;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** How each level's canons and enemy ships act. */
public class EnemiesTest extends Phone {
	private static int shots(Game game) {
		int n = 0;
		for (EnemyProp p : game.scene.enemyProp())
			n += p.objectIndex == game.iBullet || p.objectIndex == game.iLaser2 ? 1 : 0;
		return n;
	}

	/**
	 * Moves only the player's ship; its heading and the enemies are left as they are.
	 */
	private static void placeShip(Game game, float x, float z) {
		game.ship.position().x = x;
		game.ship.position().z = z;
	}

	@Test
	public void level1CanonsActOnlyWhileTheShipIsOnTheirSideOfTheWall() {
		// Level 1: from the start position the left canon stays at 270; with the ship at -5, -10
		// it turns 2 degrees in one frame to 268, while the right canon, on the other side of the
		// wall, stays at 90.
		Game game = level(Game00.class, false);
		EnemyProp left = game.scene.enemyProp().get(0), right = game.scene.enemyProp().get(1);
		frames(game, 1);
		assertEquals(270, left.rot.y, 0);
		placeShip(game, -5, -10);
		frames(game, 1);
		assertEquals(268, left.rot.y, 0.001f);
		assertEquals(90, right.rot.y, 0);
	}

	@Test
	public void level2CanonsActOnlyWhileTheShipIsOnTheirSideOfTheCentreWall() {
		// Level 2: no canon fires from the start; with the ship at -5, 2 the first canon fires
		// once and reloads to 30, while the second, across the centre wall, stays at 0.
		Game game = level(Game01.class, false);
		EnemyProp first = game.scene.enemyProp().get(0), second = game.scene.enemyProp().get(1);
		frames(game, 1);
		assertEquals(0, shots(game));
		placeShip(game, -5, 2);
		frames(game, 1);
		assertEquals(1, shots(game));
		assertEquals(30, first.state);
		assertEquals(0, second.rot.y, 0);
	}

	@Test
	public void level5FarCanonsFireOnlyOnceTheShipIsPastTheLongWall() {
		// Level 5: the third canon fires only after the ship reaches z -17 past the long wall;
		// with two shots now in flight, that canon's reload is 30 and it faces 90.
		Game game = level(Game04.class, false);
		EnemyProp far = game.scene.enemyProp().get(2);
		frames(game, 1);
		assertEquals(0, shots(game));
		placeShip(game, 0, -17);
		frames(game, 1);
		assertEquals(2, shots(game));
		assertEquals(30, far.state);
		assertEquals(90, far.rot.y, 0);
	}

	@Test
	public void level4ShipStrafesBetweenItsBoundsFiringAndTurnsBackNearThePlayer() {
		// Level 4: the first frame fires a shot and banks the ship to -2; the next 8 frames add no
		// shot and the tenth frame fires again.
		Game game = level(Game03.class, true);
		Ship2Prop enemy = (Ship2Prop) game.scene.enemyProp().firstElement();
		placeShip(game, -12, 3);
		frames(game, 1);
		assertEquals(1, shots(game));
		assertEquals(-2, enemy.rot.z, 0.001f);
		frames(game, 8);
		assertEquals(1, shots(game));
		frames(game, 1);
		assertEquals(2, shots(game));
		float min = 0;
		// Over 60 frames the lowest x lies between -7 and -4.5 and the ship then moves back, so it
		// overshoots its bound while the bank eases before turning.
		for (int i = 0; i < 60; i++) {
			frames(game, 1);
			min = Math.min(min, enemy.pos.x);
		}
		assertTrue(min > -7 && min < -4.5f); // the bank eases back past the bound
		assertTrue(enemy.pos.x > min);

		// Once the bank reaches 10 degrees, placing the player 2 units ahead in the ship's
		// direction at z -12 stops it for that frame: its x and stateCounter stay and its bank
		// drops to 0; moving the player away restarts it with a bank of 2 the other way.
		while (Math.abs(enemy.rot.z) < 10)
			frames(game, 1);
		float x = enemy.pos.x, rot = enemy.rot.z;
		int counter = enemy.stateCounter;
		placeShip(game, x + Math.signum(rot) * 2, -12);
		frames(game, 1);
		assertEquals(x, enemy.pos.x, 0);
		assertEquals(0, enemy.rot.z, 0);
		assertEquals(counter, enemy.stateCounter);
		placeShip(game, -12, 3);
		frames(game, 1);
		assertEquals(-Math.signum(rot) * 2, enemy.rot.z, 0.001f);
	}

	@Test
	public void level7ShipStrafesBetweenItsBoundsFiringAndTurnsBackNearThePlayer() {
		// Level 7 mirrors level 4: the first bank is +2 and the highest x lies between 4.5 and 7
		// before the ship turns back.
		Game game = level(Game06.class, true);
		Ship2Prop enemy = (Ship2Prop) game.scene.enemyProp().firstElement();
		frames(game, 1);
		assertEquals(1, shots(game));
		assertEquals(2, enemy.rot.z, 0.001f);
		float max = 0;
		for (int i = 0; i < 60; i++) {
			frames(game, 1);
			max = Math.max(max, enemy.pos.x);
		}
		assertTrue(max < 7 && max > 4.5f);
		assertTrue(enemy.pos.x < max);

		float x = enemy.pos.x;
		int counter = enemy.stateCounter;
		// The player 2 units beside it at z -20 stops it the same way: x and stateCounter
		// unchanged and bank 0.
		placeShip(game, x - 2, -20);
		frames(game, 1);
		assertEquals(x, enemy.pos.x, 0);
		assertEquals(0, enemy.rot.z, 0);
		assertEquals(counter, enemy.stateCounter);
	}

	@Test
	public void level6ShipAimsThenHuntsAWaypointAwayFromThePlayerOnceHitOrApproached() {
		// Level 6: placed at 5, -20 facing 164, one frame puts the ship in state 1, where it aims
		// and fires one shot and sets stateCounter to 8.
		Game game = level(Game05.class, true);
		Ship2Prop enemy = (Ship2Prop) game.scene.enemyProp().firstElement();
		enemy.pos.x = 5;
		enemy.pos.z = -20;
		enemy.rot.y = 164;
		frames(game, 1);
		assertEquals(1, enemy.state);
		assertEquals(1, shots(game));
		assertEquals(8, enemy.stateCounter);

		// Losing one life moves it to state 4 and picks a waypoint in one of the two quadrants
		// holding neither ship; nextTotalDistance is that leg's length, to within 0.5.
		enemy.life = 4;
		frames(game, 1);
		assertEquals(4, enemy.state);
		// Only the waypoints of the two quadrants holding neither the player nor the enemy.
		List<String> away = Arrays.asList("-5.0 -21.5", "-12.0 -18.0", "-12.5 1.5", "-13.0 -3.0");
		assertTrue(away.contains(enemy.newPos.x + " " + enemy.newPos.z));
		assertEquals(game.calculateDistance(enemy.newPos, enemy.pos), enemy.nextTotalDistance, 0.5f);
		// It flies for up to 2000 frames until it is within 1 of the waypoint and returns to state
		// 1.
		for (int i = 0; i < 2000 && enemy.state == 4; i++)
			frames(game, 1);
		assertEquals(1, enemy.state);
		assertTrue(game.calculateDistance(enemy.newPos, enemy.pos) < 1);

		// The player coming within 5, 5 of it sends it off to a new waypoint again.
		placeShip(game, enemy.pos.x + 5, enemy.pos.z + 5);
		frames(game, 1);
		assertEquals(4, enemy.state);
	}
}
