/*
 * Checks the rules every level shares, on level 3's arena: lasers against canons, shots and walls,
 * enemy shots against other enemies and the ship, hits and lives, level completion and its end
 * screen, canon aiming, walls blocking the ship, and the tilt and d-pad controls. arena() empties
 * the level's enemies and lasers so each test places exactly its own props with frames run by
 * hand; most tests add a far canon at 10, -20 so the level is not complete merely because no enemy
 * is left.
 */
package com.tellavel.games.spaceshipwar3d.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.tellavel.games.spaceshipwar3d.Phone;
import com.tellavel.games.spaceshipwar3d.prop.BulletProp;
import com.tellavel.games.spaceshipwar3d.prop.ClonedProp;
import com.tellavel.games.spaceshipwar3d.prop.EnemyProp;

import java.util.Arrays;
import java.util.List;

import min3d.vos.Number3d;

import org.junit.Test;

/** The collision, damage and end rules of every level, on level 3's arena. */
public class GameRulesTest extends Phone {
	private Game game;

	private Game arena() {
		game = level(Game02.class, false);
		game.scene.enemyProp().clear();
		game.scene.clonedProp().clear();
		return game;
	}

	private EnemyProp enemy(int index, float x, float z, Number3d rot) {
		// Shots are built as BulletProp so that crashException can be set; other indexes become
		// plain EnemyProps, and rot may be null for props that are never turned.
		EnemyProp e = index == game.iBullet ? new BulletProp(index, new Number3d(x, 0, z))
				: new EnemyProp(index, new Number3d(x, 0, z));
		e.rot = rot;
		game.scene.enemyProp().add(e);
		return e;
	}

	private ClonedProp laser(float x, float z) {
		ClonedProp p = new ClonedProp(game.iLaser, new Number3d(x, 0, z));
		// A step of -1 along degree 0 per frame, which carries the laser toward negative z.
		p.speed = -1;
		game.scene.clonedProp().add(p);
		return p;
	}

	/**
	 * Counts the flames the hits add to the cloned props.
	 */
	private int flames() {
		int n = 0;
		for (ClonedProp p : game.scene.clonedProp())
			n += p.objectIndex == game.iFlame ? 1 : 0;
		return n;
	}

	@Test
	public void lasersWearCanonsDownDownShotsAndStopAtWalls() {
		arena();
		// Worked frame: the laser at 0, -3.9 steps to -4.9, hits the canon at -5 (life 2 to 1, 5
		// points) and moves 0.5 back to -4.4; the laser at 5, 1 meets the shot at 5, -1; the laser
		// at 1.75, -3.5 hits a wall. All three lasers go, leaving three flames.
		EnemyProp canon = enemy(game.iCanon, 0, -5, null);
		canon.life = 2;
		EnemyProp far = enemy(game.iCanon, 10, -20, null);
		EnemyProp shot = enemy(game.iBullet, 5, -1, new Number3d(0, 180, 0));
		ClonedProp atCanon = laser(0, -3.9f);
		laser(5, 1);
		laser(1.75f, -3.5f);
		frames(game, 1);
		assertEquals(1, canon.life);
		assertFalse(game.scene.enemyProp().contains(shot));
		assertEquals(3, flames());
		assertEquals(3, game.scene.clonedProp().size());
		assertEquals(-4.4f, atCanon.pos.z, 0.001f); // stepped back half a move before its flame
		assertEquals(5, shownScore(game.panel));

		// A second hit kills the canon for 100 more points, 105 in all, and play goes on in state
		// 1 because the far canon remains.
		laser(0, -3.9f);
		frames(game, 1);
		assertFalse(game.scene.enemyProp().contains(canon));
		assertEquals(105, shownScore(game.panel));
		assertEquals(1, game.state);
		assertTrue(game.scene.enemyProp().contains(far));
	}

	@Test
	public void lasersThatHitSeveralThingsInOneFrameRemoveJustThemselvesAndTheDead() {
		arena();
		// The lasers at x ±3 kill the canons whose life is 1; the middle laser hits both canons it
		// touches, taking a life from each, and is removed once. Only the hitting lasers and the
		// dead canons are removed, and the surviving enemies keep their order.
		EnemyProp far = enemy(game.iCanon, 10, -20, null);
		EnemyProp left = enemy(game.iCanon, -3, -5, null);
		EnemyProp right = enemy(game.iCanon, 3, -5, null);
		EnemyProp beside = enemy(game.iCanon, 0.6f, -4.5f, null);
		EnemyProp ahead = enemy(game.iCanon, 0, -5, null);
		left.life = right.life = 1;
		laser(3, -3.9f);
		laser(-3, -3.9f);
		laser(0, -3.9f); // touches beside and ahead
		ClonedProp away = laser(5, 1);
		frames(game, 1);
		assertEquals(4, beside.life);
		assertEquals(4, ahead.life);
		assertTrue(game.scene.clonedProp().contains(away));
		assertEquals(Arrays.asList(far, beside, ahead), game.scene.enemyProp());
	}

	@Test
	public void framesInTheSameMillisecondLeaveTheFrameRateMeasured() {
		// Started without level(), so the game's own frames run. Paused, then many frames are run
		// by hand within 3 ms, so several fall in the same millisecond; after resume the rate must
		// still be measured, with constant ending at 1 or more.
		Game02 game = start(Game02.class, new Intent(app, Game02.class));
		waitFor(null, () -> game.weapon != null);
		pause(game);
		for (long end = System.currentTimeMillis() + 3; System.currentTimeMillis() < end;)
			frames(game, 1);
		resume(game);
		waitFor(null, () -> game.constant != -1);
		assertTrue(game.constant >= 1);
	}

	@Test
	public void enemyShotsStopAtWallsAndSpareTheirShooter() {
		arena();
		EnemyProp canon = enemy(game.iCanon, 10, -20, null);
		// Worked frame: the shot at 1.75, -3.2 heading 0 meets the wall and is removed; the shot
		// at 10, -20.5 heading 180 passes its own canon, whose life stays 5, because that canon is
		// its crashException.
		EnemyProp shot = enemy(game.iBullet, 1.75f, -3.2f, new Number3d(0, 0, 0));
		BulletProp own = (BulletProp) enemy(game.iBullet, 10, -20.5f, new Number3d(0, 180, 0));
		own.crashException = canon;
		frames(game, 1);
		assertFalse(game.scene.enemyProp().contains(shot));
		assertEquals(5, canon.life);
		assertTrue(game.scene.enemyProp().contains(own));

		// A shot with no crashException does hit a canon: life 5 drops to 4.
		EnemyProp other = enemy(game.iCanon, 5, -10, null);
		enemy(game.iBullet, 5, -9.5f, new Number3d(0, 0, 0));
		frames(game, 1);
		assertEquals(4, other.life);
	}

	@Test
	public void aHitCostsALifeAndVibratesThenSparesTheShipAWhileAndTheLastEndsTheGame() {
		arena();
		enemy(game.iCanon, 10, -20, null);
		// A shot at 0, 2 heading 180 hits the ship: lives go to 2, the phone vibrates for 300 ms
		// and one flame appears.
		enemy(game.iBullet, 0, 2, new Number3d(0, 180, 0));
		frames(game, 1);
		assertEquals(2, game.life);
		assertEquals(300, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(1, flames());

		// A second shot hitting right after does not cost a life, because the ship is still spared
		// after the first hit.
		EnemyProp second = enemy(game.iBullet, 0, 2.5f, new Number3d(0, 180, 0));
		second.pos.z = 2.2f;
		frames(game, 1);
		assertEquals(2, game.life);

		// With one life left and hitCounter cleared, the next hit ends the game in state 4, with
		// bonus 0 and total 0.
		game.life = 1;
		game.hitCounter = 0;
		enemy(game.iBullet, 0, 2, new Number3d(0, 180, 0));
		frames(game, 1);
		assertEquals(4, game.state);
		List<String> screen = texts(game.panel);
		// The value is drawn two texts after its label, so it is read by offset from the label's
		// index.
		assertEquals("0", screen.get(screen.indexOf("Level Bonus") + 2));
		assertEquals(": 0", screen.get(screen.indexOf("Total Score") + 2));
		tapOk(game.panel);
		// OK returns state 4 as "a" and the total score, 0, as "b".
		assertEquals(4, shadowOf(game).getResultIntent().getIntExtra("a", 0));
		assertEquals(0, shadowOf(game).getResultIntent().getIntExtra("b", -1));
	}

	@Test
	public void completingLevelFiveShowsAndCreditsItsLevelBonus() {
		// With every enemy cleared, one frame completes level 5; the end screen shows a 500 bonus
		// inside a total of 800, and OK returns 800 as "b".
		game = level(Game04.class, false);
		game.scene.enemyProp().clear();
		frames(game, 1);
		List<String> screen = texts(game.panel);
		assertEquals("500", screen.get(screen.indexOf("Level Bonus") + 2));
		assertEquals(": 800", screen.get(screen.indexOf("Total Score") + 2));
		tapOk(game.panel);
		assertEquals(800, shadowOf(game).getResultIntent().getIntExtra("b", 0));
	}

	@Test
	public void theLevelIsCompleteWhenOnlyShotsInFlightAreLeft() {
		arena();
		// A shot still in flight does not count as an enemy, so one frame ends the level in state
		// 3.
		enemy(game.iBullet, -10, -20, new Number3d(0, 180, 0));
		frames(game, 1);
		assertEquals(3, game.state);
	}

	@Test
	public void canonsTurnTheShortWayAndFireOnlyWhenFacingTheShip() {
		arena();
		// Worked turn: from -170 the canon turns 2 degrees the short way, through ±180, to -172,
		// and does not fire. Set to 176, it turns to 178 to face the ship and fires one shot along
		// 178 with reload 30; the next frame counts the reload down to 29 and fires nothing.
		EnemyProp canon = enemy(game.iCanon, 0, -5, new Number3d(0, -170, 0));
		enemy(game.iCanon, 10, -20, null);
		frames(game, 1);
		assertEquals(-172, canon.rot.y, 0.001f);
		assertEquals(2, game.scene.enemyProp().size());
		canon.rot.y = 176;
		frames(game, 1);
		assertEquals(3, game.scene.enemyProp().size());
		assertEquals(30, canon.state);
		BulletProp shot = (BulletProp) game.scene.enemyProp().lastElement();
		assertEquals(178, shot.rot.y, 0.001f);
		frames(game, 1);
		assertEquals(29, canon.state);
		assertEquals(3, game.scene.enemyProp().size());
	}

	@Test
	public void wallsStopTheShipOnTheBlockedAxisOnly() {
		arena();
		enemy(game.iCanon, 10, -20, null);
		// Heading 45 at speed 0.3: the z step would cross the wall at 3.6 and is dropped, while x
		// still moves 0.3 × sin 45 ≈ 0.212.
		game.ship.position().z = 3.6f;
		game.ship.rotation().y = 45;
		game.move_z = game.end_z = 0.3f;
		frames(game, 1);
		assertEquals(3.6f, game.ship.position().z, 0.001f);
		assertEquals(0.212f, game.ship.position().x, 0.001f);
	}

	@Test
	public void tiltSteersInPlayButOnlyBanksInTheCountdownAndFoldsPastTheHorizon() {
		arena();
		// In play each tilt sets the bank to the pitch and turns the heading by 0.05 of it: 15
		// gives 0.75; 150 folds to 30 (+1.5) and -170 folds to -10 (-0.5), giving 1.75. In the
		// countdown (state 2), a tilt of 20 banks the ship but leaves the heading at 1.75.
		tilt(15);
		assertEquals(15, game.ship.rotation().z, 0);
		assertEquals(0.75f, game.ship.rotation().y, 1e-5f);
		tilt(150);
		assertEquals(30, game.ship.rotation().z, 0);
		tilt(-170);
		assertEquals(-10, game.ship.rotation().z, 0);
		game.state = 2;
		tilt(20);
		assertEquals(20, game.ship.rotation().z, 0);
		assertEquals(1.75f, game.ship.rotation().y, 1e-5f);
	}

	@Test
	public void theDpadTurnsAndChangesSpeedOnlyInPlay() {
		arena();
		// Left turns the heading to 5 and banks the ship to 30; up changes move_z to -0.05; in
		// state 0, right changes nothing.
		game.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
		assertEquals(5, game.ship.rotation().y, 0);
		assertEquals(30, game.ship.rotation().z, 0);
		game.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals(-0.05f, game.move_z, 1e-6f);
		game.state = 0;
		game.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertEquals(5, game.ship.rotation().y, 0);
	}
}
