/*
 * Drives level play through the ChooseMap list: list saves a last level and sets the tutorial flag
 * before starting the list, and open clicks a row and takes the Game it started. One test plays a
 * level from loading through the countdown, downing the first enemy, clearing the rest and reading
 * the result sent back. The other checks that each of seven rows opens its own Game subclass,
 * level and request code.
 */
package com.tellavel.games.spaceshipwar3d.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.View;

import com.tellavel.games.spaceshipwar3d.ChooseMap;
import com.tellavel.games.spaceshipwar3d.Phone;
import com.tellavel.games.spaceshipwar3d.R;
import com.tellavel.games.spaceshipwar3d.data.MyFile;
import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class GameTest extends Phone {
	/**
	 * Both values are saved before ChooseMap starts, so the list is built from them.
	 */
	private ChooseMap list(int lastLevel) {
		MyFile.setLevel(app, lastLevel);
		MyFile.setTutorialFlagPrompt(app);
		return start(ChooseMap.class, new Intent(app, ChooseMap.class));
	}

	/**
	 * Passes row as both position and id, then casts the activity that ChooseMap started to Game.
	 */
	private Game open(ChooseMap map, int row) throws Exception {
		map.getListView().performItemClick(null, row, row);
		return (Game) next(map);
	}

	@Test
	public void aLevelLoadsCountsDownIsPlayedAndReturnsItsResult() throws Exception {
		ChooseMap map = list(2);
		Game game = open(map, 2);
		View panel = game.findViewById(R.id.panel);
		assertTrue(texts(panel).contains("Loading..."));
		// The load counts as done once constant leaves -1.
		waitFor(panel, () -> game.constant != -1);
		assertFalse(texts(panel).contains("Loading..."));

		// The first tap starts the countdown with the ad hidden, and play begins when state
		// becomes 1.
		tap(panel, 200, 200);
		assertTrue(texts(panel).contains("- 3 -"));
		assertEquals(View.GONE, game.findViewById(R.id.ad).getVisibility());
		waitFor(panel, () -> game.state == 1);
		assertTrue(texts(panel).contains("score:"));

		// The canon in the pocket ahead turns to the ship and fires; lasers down its shots and it.
		EnemyProp canon = game.scene.enemyProp().firstElement();
		// The fire spot is 20 px in from the right edge at 5/12 of the height; on a 480x800 panel
		// that is x 460 and y 4000 / 12 = 333 after integer division.
		float shootX = panel.getWidth() - 20, shootY = panel.getHeight() * 5 / 12;
		while (game.scene.enemyProp().contains(canon)) {
			// Each tap waits for shootCounter to reach 0 or below, so every tap comes after a
			// reload.
			waitFor(panel, () -> game.shootCounter <= 0);
			tap(panel, shootX, shootY);
		}
		// Integer division lets any score from 100 to 199 pass, e.g. 150 / 100 = 1.
		assertEquals(1, shownScore(panel) / 100); // the canon, and any of its shots downed

		// Lives are zeroed while paused so that no frame runs mid-edit, and once resumed the level
		// ends with state 3.
		pause(game);
		for (EnemyProp e : game.scene.enemyProp())
			e.life = 0;
		resume(game);
		waitFor(panel, () -> game.state == 3);
		List<String> screen = texts(panel);
		// The total is the second text after its label, parsed with its first two characters
		// dropped.
		int total = Integer.parseInt(screen.get(screen.indexOf("Total Score") + 2).substring(2));
		assertEquals("300", screen.get(screen.indexOf("Level Bonus") + 2));

		tapOk(panel);
		assertTrue(game.isFinishing());
		assertEquals(3, shadowOf(game).getResultIntent().getIntExtra("a", 0));
		assertEquals(total, shadowOf(game).getResultIntent().getIntExtra("b", 0));

		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(game));
		// Leaving the screen must unregister the game as a sensor listener.
		leave(game);
		assertFalse(shadowOf(sensors).hasListener(game));
	}

	@Test
	public void everyRowStartsItsOwnLevel() throws Exception {
		ChooseMap map = list(7);
		for (int row = 0; row < 7; row++) {
			map.getListView().performItemClick(null, row, row);
			IntentForResult started = shadowOf(map).peekNextStartedActivityForResult();
			// Row r uses request code 1000 + r, e.g. row 4 gives 1004, and opens Game0r at level r
			// + 1; only rows 3, 5 and 6 set extra "1" and have an enemy ship.
			assertEquals(1000 + row, started.requestCode);
			assertEquals(row == 3 || row == 5 || row == 6, started.intent.getBooleanExtra("1", false));
			Game game = (Game) next(map);
			waitFor(null, () -> game.constant != -1);
			assertEquals("Game0" + row, game.getClass().getSimpleName());
			assertEquals(row + 1, game.level);
			assertFalse(game.scene.enemyProp().isEmpty());
			assertEquals(row == 3 || row == 5 || row == 6, game.iEnemyShip != -1);
		}
	}
}
