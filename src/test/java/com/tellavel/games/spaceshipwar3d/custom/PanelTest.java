/*
 * Checks how the level's touch panel turns touches into game input, on level 3 without enemy ships
 * and with frames run by hand. play() draws the panel once and then takes v as a sixth of its
 * height; every touch below is placed in multiples of v: the speed strip near the left edge, the
 * shoot button near the right edge, and the start and end screens.
 */
package com.tellavel.games.spaceshipwar3d.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;
import android.view.View;

import com.tellavel.games.spaceshipwar3d.Phone;
import com.tellavel.games.spaceshipwar3d.R;
import com.tellavel.games.spaceshipwar3d.games.Game;
import com.tellavel.games.spaceshipwar3d.games.Game02;

import org.junit.Test;

/** The touch panel's areas: the speed strip, the shoot button and the start and end screens. */
public class PanelTest extends Phone {
	private Game game;
	private View panel;
	private int v;

	private void play() {
		game = level(Game02.class, false);
		panel = game.findViewById(R.id.panel);
		texts(panel);
		// Read after the draw above so the height is the drawn one.
		v = panel.getHeight() / 6;
	}

	@Test
	public void theSpeedStripMapsHeightToATargetSpeedWithinBoundsUntilLeft() {
		play();
		// Worked pairs in the strip: height 4v gives a target speed end_z of 0, 3v gives -0.7/3,
		// the top edge is held at -0.7, and 6v gives +0.7/3.
		touch(panel, MotionEvent.ACTION_DOWN, 10, v * 4);
		assertEquals(0, game.end_z, 1e-5f);
		touch(panel, MotionEvent.ACTION_MOVE, 10, v * 3);
		assertEquals(-0.7f / 3, game.end_z, 1e-5f);
		touch(panel, MotionEvent.ACTION_MOVE, 10, 0);
		assertEquals(-0.7f, game.end_z, 1e-5f);
		// One frame moves move_z only from 0 to -0.02 toward the -0.7 target, so speed eases
		// toward end_z instead of jumping.
		frames(game, 1);
		assertEquals(-0.02f, game.move_z, 1e-5f);
		touch(panel, MotionEvent.ACTION_MOVE, 10, v * 6);
		assertEquals(0.7f / 3, game.end_z, 1e-5f);
		// Sliding out of the strip to x = 3v sets the target back to 0; a fresh press and lift
		// also leave it at 0.
		touch(panel, MotionEvent.ACTION_MOVE, v * 3, v * 3);
		assertEquals(0, game.end_z, 0);

		touch(panel, MotionEvent.ACTION_DOWN, 10, v);
		touch(panel, MotionEvent.ACTION_UP, 10, v);
		assertEquals(0, game.end_z, 0);
	}

	@Test
	public void onlyTheShootButtonShootsAndOnlyOnceReloaded() {
		play();
		// A tap in the centre and one where the sideways button would sit add no laser and do not
		// enable sideways moving.
		tap(panel, panel.getWidth() / 2, v * 3);
		tap(panel, v * 3, v * 5.5f); // where the sideways button would be, not bought
		assertEquals(0, game.scene.clonedProp().size());
		assertFalse(game.weapon.enableMove_x);

		// The shoot button near the right edge at height 2.5v: after a shot the reload counter is
		// 5, a second tap before any frame adds no laser beyond the first, and after 5 frames a
		// tap fires the second laser.
		tap(panel, panel.getWidth() - 20, v * 2.5f);
		assertEquals(5, game.shootCounter);
		tap(panel, panel.getWidth() - 20, v * 2.5f);
		assertEquals(1, game.scene.clonedProp().size());
		frames(game, 5);
		tap(panel, panel.getWidth() - 20, v * 2.5f);
		assertEquals(2, game.scene.clonedProp().size());
	}

	@Test
	public void theStartScreenIgnoresTapsWhileLoadingAndTheEndScreenAwayFromOk() {
		play();
		// state 0 with constant at -1 is the start screen while the frame rate is still
		// unmeasured; a tap there must not leave state 0.
		game.state = 0;
		game.constant = -1;
		tap(panel, 100, 100);
		assertEquals(0, game.state);

		// State 4 is the end screen; it is drawn first, and a tap at 10, 10, away from OK, must
		// not finish the level.
		game.state = 4;
		texts(panel);
		tap(panel, 10, 10);
		assertFalse(game.isFinishing());
	}
}
