/*
 * Checks that play sends the laser, canon shot and explosion sounds to the SoundPool behind
 * game.sounds. The pool is read by reflection from SoundManager's private field and checked
 * through its Robolectric shadow.
 */
package com.tellavel.games.spaceshipwar3d.games;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import com.tellavel.games.spaceshipwar3d.Phone;
import com.tellavel.games.spaceshipwar3d.R;
import com.tellavel.games.spaceshipwar3d.custom.SoundManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

public class SoundsTest extends Phone {
	@Test
	public void laserCanonShotAndExplosionPlay() throws Exception {
		Game game = level(Game02.class, false);
		Field pool = SoundManager.class.getDeclaredField("pool");
		pool.setAccessible(true);
		// The shadow records every resource played, so each check also covers sounds played in
		// earlier steps.
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(game.sounds));

		// The laser sound plays at once, before any frame runs.
		game.shoot();
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_laser));
		frames(game, 1); // the canon ahead already faces the ship
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_canon_shot));
		frames(game, 6); // the laser meets the canon's shot
		assertTrue(sounds.wasResourcePlayed(R.raw.sound_explode));
	}
}
