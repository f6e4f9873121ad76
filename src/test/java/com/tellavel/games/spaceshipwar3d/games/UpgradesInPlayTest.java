/*
 * Buys weapon upgrades 0 to 2 through MyFile, then checks in Game02 that one tap fires two lasers
 * with a reload of 4. It also checks that holding the sideways button lets a tilt slide the ship
 * in x without turning it.
 */
package com.tellavel.games.spaceshipwar3d.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.tellavel.games.spaceshipwar3d.Phone;
import com.tellavel.games.spaceshipwar3d.data.MyFile;

import org.junit.Test;

public class UpgradesInPlayTest extends Phone {
	@Test
	public void boughtUpgradesReloadFasterShootDoubleAndMoveSideways() {
		for (int i = 0; i < 3; i++)
			MyFile.setWeapons(app, i);
		Game game = level(Game02.class, false);
		texts(game.panel);
		int v = game.panel.getHeight() / 6;

		// A tap at the fire spot, 20 px in from the right edge at 2.5v.
		tap(game.panel, game.panel.getWidth() - 20, v * 2.5f);
		assertEquals(2, game.scene.clonedProp().size());
		assertEquals(4, game.shootCounter);

		// The sideways button, beside the speed strip at the bottom, is held while tilting.
		touch(game.panel, MotionEvent.ACTION_DOWN, v * 2, v * 5.5f);
		assertTrue(game.weapon.enableMove_x);
		tilt(-15);
		frames(game, 1);
		// One frame at a -15 tilt moves x by 15 / 45 = 0.333, while z stays 2.5 and the y rotation
		// stays 0.
		assertEquals(15f / 45, game.ship.position().x, 1e-4f);
		assertEquals(2.5f, game.ship.position().z, 1e-4f);
		assertEquals(0, game.ship.rotation().y, 0);
		touch(game.panel, MotionEvent.ACTION_UP, v * 2, v * 5.5f);
		assertFalse(game.weapon.enableMove_x);
	}
}
