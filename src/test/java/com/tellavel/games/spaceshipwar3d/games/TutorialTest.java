/*
 * Drives the Tutorial's TutorialPanel, where tutorialStep names the current step and
 * tutorialCounter counts progress within it. The first test walks the whole path from the list's
 * tutorial button: the intro, tilting left then right, three info screens, the speed strip, then
 * three shots, until 4 is returned. The second test sets step and counter directly to show that
 * each step moves on only on its own input.
 */
package com.tellavel.games.spaceshipwar3d.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import com.tellavel.games.spaceshipwar3d.ChooseMap;
import com.tellavel.games.spaceshipwar3d.Phone;
import com.tellavel.games.spaceshipwar3d.R;
import com.tellavel.games.spaceshipwar3d.custom.TutorialPanel;
import com.tellavel.games.spaceshipwar3d.data.MyFile;

import org.junit.Test;

public class TutorialTest extends Phone {
	private Tutorial game;
	private TutorialPanel panel;
	/**
	 * A sixth of the panel height, the unit used for touch heights.
	 */
	private int v;

	/**
	 * Presses at y and releases once the counter has risen by ticks, or as soon as the step is no
	 * longer 3.
	 */
	private void hold(float y, int ticks) {
		touch(panel, MotionEvent.ACTION_DOWN, 10, y);
		int counter = panel.tutorialCounter;
		waitFor(panel, () -> panel.tutorialCounter >= counter + ticks || panel.tutorialStep != 3);
		touch(panel, MotionEvent.ACTION_UP, 10, y);
	}

	@Test
	public void guidesThroughTiltingSteeringSpeedMovingAndShootingThenExits() throws Exception {
		MyFile.setTutorialFlagPrompt(app);
		ChooseMap map = start(ChooseMap.class, new Intent(app, ChooseMap.class));
		map.findViewById(R.id.btn_tutorial).performClick();
		game = (Tutorial) next(map);
		panel = game.findViewById(R.id.panel);
		v = panel.getHeight() / 6;
		waitFor(panel, () -> game.state == 1);
		assertTrue(texts(panel).contains("Steer your ship by tilting your phone."));
		// The continue hint appears at counter 7; the second test shows that a tap at 6 does not
		// move step 0.
		waitFor(panel, () -> panel.tutorialCounter >= 7);
		assertTrue(texts(panel).contains("(tap to continue)"));
		tap(panel, 200, 200);

		assertEquals(1, panel.tutorialStep);
		// Step 1 wants a left tilt before a right one: tilt left until the counter moves, then
		// right until the step changes.
		while (panel.tutorialCounter == 0)
			tilt(-30);
		while (panel.tutorialStep == 1)
			tilt(30);
		for (int screen = 0; screen < 3; screen++)
			tap(panel, 200, 200);

		assertEquals(3, panel.tutorialStep);
		// On a 600 px panel v is 100, so these presses land at y 100, 550 and 350.
		hold(v, 2); // fast
		waitFor(panel, () -> panel.tutorialCounter >= 4); // stopped
		hold(v * 5.5f, 2); // backward
		hold(v * 3.5f, 2); // slower
		waitFor(panel, () -> panel.tutorialStep == 4);
		tap(panel, 200, 200);

		for (int shot = 0; shot < 3; shot++)
			tap(panel, panel.getWidth() - 20, v * 2.5f);
		assertEquals(6, panel.tutorialStep);
		assertTrue(texts(panel).contains("Tutorial is completed"));
		tap(panel, 200, 200);
		assertTrue(game.isFinishing());
		// Exiting the tutorial returns 4 in extra a.
		assertEquals(4, shadowOf(game).getResultIntent().getIntExtra("a", 0));
	}

	@Test
	public void stepsAdvanceOnlyOnTheirOwnCue() {
		game = level(Tutorial.class, false);
		panel = game.findViewById(R.id.panel);
		texts(panel);
		// Counter 6 is one short of the cue, so this tap leaves step 0.
		panel.tutorialCounter = 6;
		tap(panel, 200, 200);
		assertEquals(0, panel.tutorialStep);

		// end_z starts at -0.5 so that the tap at counter 7 can be seen resetting it to 0.
		game.end_z = -0.5f;
		tilt(30);
		assertEquals(0, game.ship.rotation().y, 0); // a guide only banks the ship
		assertEquals(30, game.ship.rotation().z, 0);
		panel.tutorialCounter = 7;
		tap(panel, 200, 200);
		assertEquals(0, game.end_z, 0);

		// Thirty right tilts still leave step 1 with its counter at 0.
		for (int i = 0; i < 30; i++)
			tilt(30); // right first does not count
		assertEquals(1, panel.tutorialStep);
		assertEquals(0, panel.tutorialCounter);

		panel.tutorialStep = 3;
		// A press at a sixth of the height during step 3 sets end_z to -0.7.
		touch(panel, MotionEvent.ACTION_DOWN, 10, panel.getHeight() / 6);
		assertEquals(-0.7f, game.end_z, 1e-5f); // practice steps reach the panel

		panel.tutorialStep = 5;
		// In step 5, two shots are not enough; the third moves to step 6 and resets the counter.
		game.shoot();
		game.shoot();
		assertEquals(5, panel.tutorialStep);
		game.shoot();
		assertEquals(6, panel.tutorialStep);
		assertEquals(0, panel.tutorialCounter);
	}
}
