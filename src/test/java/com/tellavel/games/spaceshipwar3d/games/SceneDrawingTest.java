/*
 * Checks one frame of scene drawing with the props held still: each shared mesh is moved, turned
 * and scaled to match the prop it draws. A mesh's pose after the frame therefore comes from the
 * props and not from values set on the mesh beforehand.
 */
package com.tellavel.games.spaceshipwar3d.games;

import static org.junit.Assert.assertEquals;

import com.tellavel.games.spaceshipwar3d.Phone;
import com.tellavel.games.spaceshipwar3d.prop.ClonedProp;
import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;

import min3d.core.Object3d;
import min3d.vos.Number3d;

import org.junit.Test;

public class SceneDrawingTest extends Phone {
	@Test
	public void eachFramePlacesTheSharedMeshesAtTheirProps() {
		Game game = level(Game03.class, true);
		game.state = 0; // the props stay still
		EnemyProp ship = game.scene.enemyProp().firstElement();
		EnemyProp canon = new EnemyProp(game.iCanon, new Number3d(4, 0, -8));
		canon.life = 2;
		canon.drawLife = true;
		game.scene.enemyProp().add(canon);
		ClonedProp laser = new ClonedProp(game.iLaser, new Number3d(1, 0, 2));
		laser.degree = (float) Math.PI / 2;
		game.scene.clonedProp().add(laser);
		// The canon mesh is turned to 45 first, so the frame has to overwrite this value to reach
		// 0.
		Object3d canonMesh = game.scene.getChildAt(game.iCanon);
		canonMesh.rotation().y = 45;
		resume(game);
		// The canon mesh reaching x 4 shows that a frame has placed it.
		waitFor(null, () -> canonMesh.position().x == 4);
		pause(game); // at the end of a frame

		assertEquals(-8, canonMesh.position().z, 0);
		assertEquals(0, canonMesh.rotation().y, 0);
		Object3d shipMesh = game.scene.getChildAt(game.iEnemyShip);
		assertEquals(ship.pos.x, shipMesh.position().x, 0);
		// The enemy ship mesh comes out turned 180 about y.
		assertEquals(180, shipMesh.rotation().y, 0);
		Object3d lifeBar = game.scene.getChildAt(game.scene.iLife2);
		// With life 2 and drawLife set, the bar at iLife2 gets an x scale of 0.4 and sits at the
		// canon's z of -8.
		assertEquals(0.4f, lifeBar.scale().x, 1e-5f);
		assertEquals(-8, lifeBar.position().z, 0);
		Object3d laserMesh = game.scene.clonedChildren().get(game.iLaser);
		assertEquals(1, laserMesh.position().x, 0);
		assertEquals(2, laserMesh.position().z, 0);
		// degree is in radians: PI / 2 shows as 90 on the mesh, and the 0.01 tolerance covers
		// float rounding.
		assertEquals(90, laserMesh.rotation().y, 0.01f);
		// The side wall ends up at x 8.5, turned 90 and stretched 5 in x.
		Object3d wall = game.scene.getChildAt(game.iSideWall);
		assertEquals(8.5f, wall.position().x, 0);
		assertEquals(90, wall.rotation().y, 0);
		assertEquals(5, wall.scale().x, 0);
	}
}
