/*
 * Checks the stored game data: the defaults when no file exists, the fallbacks for unreadable
 * files, that the score is overwritten while the level only rises, the padded list of bought
 * weapons, and the tutorial prompt flag.
 */
package com.tellavel.games.spaceshipwar3d.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tellavel.games.spaceshipwar3d.Phone;

import java.util.Arrays;

import org.junit.Test;

public class MyFileTest extends Phone {
	@Test
	public void missingFilesGiveTheDefaults() {
		assertEquals(0, MyFile.getLevel(app));
		assertEquals(0, MyFile.getScore(app));
		assertTrue(MyFile.getWeapons(app).isEmpty());
		assertTrue(MyFile.getTutorialFlagPrompt(app));
	}

	@Test
	public void unreadableFilesGiveTheirFallbacks() throws Exception {
		// A non-numeric money.dat reads as score 0, while an empty level.dat reads as -1, unlike
		// the default of 0 for a missing file.
		app.openFileOutput("money.dat", Context.MODE_PRIVATE).write("lots".getBytes());
		app.openFileOutput("level.dat", Context.MODE_PRIVATE).close();
		assertEquals(0, MyFile.getScore(app));
		assertEquals(-1, MyFile.getLevel(app));
	}

	@Test
	public void theScoreIsOverwrittenButTheLevelOnlyRises() {
		MyFile.storeScore(app, 5200);
		MyFile.storeScore(app, 40);
		assertEquals(40, MyFile.getScore(app));
		// Setting 2 after 4 keeps 4, because a stored level is never lowered.
		MyFile.setLevel(app, 4);
		MyFile.setLevel(app, 2);
		assertEquals(4, MyFile.getLevel(app));
	}

	@Test
	public void boughtWeaponsAreMarkedInAListPaddedToEveryUpgrade() {
		// Each purchase sets a 1 at its upgrade's index and pads the list with 0 up to three
		// entries; laser power sits at index 1 and side move at index 2, and earlier flags are
		// kept.
		MyFile.setWeapons(app, Constant.UPGRADE_LASER_POWER);
		assertEquals(Arrays.asList("0", "1", "0"), MyFile.getWeapons(app));
		MyFile.setWeapons(app, Constant.UPGRADE_SIDE_MOVE);
		assertEquals(Arrays.asList("0", "1", "1"), MyFile.getWeapons(app));
	}

	@Test
	public void onlyAPlainSetStopsTheTutorialPrompt() {
		// Setting with true keeps the prompt on; only the one-argument set turns it off.
		MyFile.setTutorialFlagPrompt(app, true);
		assertTrue(MyFile.getTutorialFlagPrompt(app));
		MyFile.setTutorialFlagPrompt(app);
		assertFalse(MyFile.getTutorialFlagPrompt(app));
	}
}
