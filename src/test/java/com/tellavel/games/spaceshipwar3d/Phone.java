package com.tellavel.games.spaceshipwar3d;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.View;

import com.tellavel.games.spaceshipwar3d.games.Game;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

/**
 * Base of the tests: the phone and its user. It starts screens as the screen before starts them,
 * waits while the game's frames run, draws a view as the display would and reads the texts it
 * draws, touches, tilts, and ends every started screen after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
	protected final Context app = RuntimeEnvironment.getApplication();
	private final Map<Activity, ActivityController<?>> started = new HashMap<>();
	private Sensor orientation;

	@Before
	public void addOrientationSensor() {
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
	}

	@After
	public void endScreens() {
		for (ActivityController<?> c : started.values())
			c.destroy();
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		started.put(c.get(), c);
		return c.get();
	}

	/** Starts the screen that from asked for last, with its intent. */
	protected Activity next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	protected void pause(Activity a) {
		started.get(a).pause();
	}

	protected void resume(Activity a) {
		started.get(a).resume();
	}

	/** Leaves a screen for good: it is paused, stopped and destroyed. */
	protected void leave(Activity a) {
		started.remove(a).pause().stop().destroy();
	}

	/** A level started from the level list, its frame rate measured, then its frames stopped. */
	protected <T extends Game> T level(Class<T> type, boolean enemyShips) {
		T game = start(type, new Intent(app, type).putExtra("1", enemyShips));
		waitFor(null, () -> game.constant != -1);
		pause(game);
		game.constant = 1;
		game.state = 1;
		return game;
	}

	/** Runs n frames of a level whose own frames are stopped. */
	protected static void frames(Game game, int n) {
		for (int i = 0; i < n; i++)
			game.updateScene();
	}

	/** The score that a level's panel shows. */
	protected static int shownScore(View panel) {
		List<String> texts = texts(panel);
		return Integer.parseInt(texts.get(texts.indexOf("score:") + 1));
	}

	/** Runs the main thread and redraws screen, as the display does, until done holds. */
	protected void waitFor(View screen, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			if (screen != null)
				texts(screen);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** Draws view as the display does and returns the texts it drew. */
	protected static List<String> texts(View view) {
		final List<String> texts = new ArrayList<>();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text.trim());
			}
		});
		return texts;
	}

	protected static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	protected static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** Taps OK on a level's end screen. */
	protected static void tapOk(View panel) {
		tap(panel, panel.getWidth() / 2, panel.getHeight() / 6 * 4 + 25);
	}

	/** Tilts the phone to the given pitch, as the orientation sensor reports it. */
	protected void tilt(float pitch) {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] {0, pitch, 0})
						.setTimestamp(1).build());
	}
}
