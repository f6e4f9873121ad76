/*
 * A custom View that draws the game's on-screen controls, HUD and end screens for its host Game
 * activity, and turns touches into control changes on that activity. onDraw picks a drawing
 * routine from context.state, and most routines re-read the display size and rebuild the control
 * rectangles through updateRect, so touch hit tests use the layout of the last draw. In the
 * started state, touches are tracked by pointer ID on the move strip and the sideways control,
 * writing end_z and weapon.enableMove_x. A tap while paused starts a one-second Timer countdown
 * that switches the state to started. On the end screens, tapping OK returns the state and total
 * score as the activity result.
 */
package com.tellavel.games.spaceshipwar3d.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import com.tellavel.games.spaceshipwar3d.R;
import com.tellavel.games.spaceshipwar3d.data.Constant;
import com.tellavel.games.spaceshipwar3d.games.Game;

import java.util.Timer;
import java.util.TimerTask;

public class Panel extends View {

	/**
	 * Host activity, taken from the constructor's Context; game state, life, weapon and speed
	 * values are read and written through it.
	 */
	protected Game context;
	/**
	 * Runs the calibration countdown on its own thread, which is why updateCalibration requests
	 * redraws with postInvalidate.
	 */
	protected Timer timer;

	/**
	 * Control and HUD areas stay zero-sized until updateRect derives them from the display size.
	 */
	protected Rect rMove, rSpeed, rShoot, rLife, rSide;
	/**
	 * v_seg is one sixth of the display height and is the unit for every control size.
	 */
	protected int width = 0, height = 0, v_seg = 0;

	private Rect rExit;
	
	private int score;
	/**
	 * IDs of the pointers holding the move strip and the sideways control; -1 means no pointer
	 * holds it.
	 */
	private int movePointer = -1, sidePointer = -1;
	
	/**
	 * Seconds left in the calibration countdown, shown by drawCalibrating.
	 */
	private int calibrationCtr = 3;
	
	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This cast fails unless the view is created inside a Game activity.
		this.context = (Game)context; 

		timer = new Timer();
		
		rMove = new Rect(0,0,0,0);
		rSpeed = new Rect(0,0,0,0);
		rShoot = new Rect(0,0,0,0);
		rExit = new Rect(0,0,0,0);
		rLife = new Rect(0,0,0,0);
		rSide = new Rect(0,0,0,0);
		
		score = 0;
	}

	/**
	 * Redraws only the score text area drawn by drawScore, next to the speed bar. postInvalidate
	 * lets this be called from a non-UI thread.
	 */
	public void updateScore(int add) {
		score += add;
		postInvalidate(rSpeed.right + 5, rSpeed.bottom - v_seg / 4,
				rSpeed.right + 5 + rLife.left, rSpeed.bottom);
	}

	/**
	 * Lays out the screen in sixths of its height. For example, at 600 px high, v_seg is 100: the
	 * move strip is x 0..100, y 100..500, the shoot button is 100 px square at y 200..300 and 10
	 * px from the right edge, and the life row is 200 px wide at y 10..60.
	 */
	private void updateRect(boolean checkWeapon) {
		v_seg = height / 6;
		rMove.top = v_seg;
		rMove.left = 0;
		rMove.bottom = v_seg * 5;
		rMove.right = v_seg;
		rSpeed.top = v_seg / 4;
		rSpeed.left = v_seg / 4;
		rSpeed.bottom = v_seg / 2 + rSpeed.top;
		rSpeed.right = width / 5;
		rShoot.top = v_seg * 2;
		rShoot.right = width - 10;
		rShoot.left = rShoot.right - v_seg;
		rShoot.bottom = v_seg * 3;
		rLife.right = width - 10;
		rLife.left = rLife.right - v_seg * 2;
		rLife.top = 10;
		rLife.bottom = rLife.top + v_seg / 2;
		
		// rSide keeps its previous bounds when the weapon is not checked or has no sideways move,
		// so at first it stays empty and its contains tests fail.
		if (checkWeapon) {
			if (context.weapon.sidewayMove) {
				rSide.left = rMove.right + v_seg / 4;
				rSide.right = rSide.left + Math.round(v_seg * 1.5f);
				rSide.top = rMove.bottom;
				rSide.bottom = rSide.top + v_seg;
			}
		}
	}

	/**
	 * Total = score + life*100 + level_bonus. This matches the score that onTouchEvent returns
	 * when OK is tapped.
	 */
	private void drawFinalScore(Canvas canvas, int level_bonus) {
		float size = v_seg / 4;
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GREEN);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(size);
		// The width of this sample label sets the label column, so the labels start one label
		// width to the left of the centre colon.
		float text_w = paint.measureText("Health Bonusxxx");

		float x = width / 2 - text_w;
		float centerX = width / 2;
		float y = v_seg * 2 + size * 2;
		String total_score = String.format(": %d", score + (context.life * 100)
				+ level_bonus);
		// Every number is right-aligned at the end of the widest line, the ": total" string, so
		// the values line up in one column.
		float valueX = centerX + paint.measureText(total_score);

		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("Score", x, y, paint);
		canvas.drawText(":", centerX, y, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.format("%d", score), valueX, y, paint);
		y += size * 1.5f;

		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("Health Bonus", x, y, paint);
		canvas.drawText(":", centerX, y, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.format("%d", context.life * 100), valueX, y, paint);
		y += size * 1.5f;

		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("Level Bonus", x, y, paint);
		canvas.drawText(":", centerX, y, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(String.format("%d", level_bonus), valueX, y, paint);
		// Only half a line of space is added, so the rule sits just under the level bonus and
		// above the total.
		y += size * 0.5f;

		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawLine(x, y, x + 2 * text_w, y, paint);
		y += size * 1.5f;

		canvas.drawText("Total Score", x, y, paint);
		canvas.drawText(":", centerX, y, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(total_score, valueX, y, paint);
	}

	private void drawScore(Canvas canvas) {

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GREEN);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(v_seg / 4);

		// Two lines: the label's baseline is v_seg/4 above the bottom of the speed bar, and the
		// number sits on the bar's bottom edge.
		canvas.drawText("score: ", rSpeed.right + 5, rSpeed.bottom - v_seg / 4,
				paint);

		String sc = String.format("%d", score);
		canvas.drawText(sc, rSpeed.right + 5, rSpeed.bottom, paint);
	}

	protected void drawStarted(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.TRANSPARENT);

		canvas.drawPaint(paint);
		// The size is re-read on every draw, so the layout follows rotation or resizing.
		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		updateRect(true);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.move_ctl);
		canvas.drawBitmap(bitmap, null, rMove, null);

		// The speed bar turns yellow and loses its fill while a pointer holds the sideways
		// control.
		if (sidePointer == -1) {
			paint.setARGB(75, 255, 255, 255);
		} else {
			paint.setARGB(150, 255, 255, 0);
		}

		canvas.drawRect(rSpeed, paint);

		RectF r = new RectF();
		if (sidePointer == -1) {
			// When move_z is zero, the paint keeps the translucent white set above.
			if (context.move_z > 0) {
				paint.setARGB(100, 255, 0, 0);
			} else if (context.move_z < 0) {
				paint.setARGB(100, 0, 255, 0);
			}

			r.top = rSpeed.top;
			r.bottom = rSpeed.bottom;
			int len = rSpeed.right - rSpeed.left;
			r.left = rSpeed.left + len / 4;
			// The bar's zero mark is a quarter of the way in, and the fill grows by move_z as a
			// fraction of SHIP_MAX_SPEED/constant of the bar length. For example, with a 200 px
			// bar starting at 25, the mark is at 75, and a ratio of 0.5 ends the fill at 175.
			r.right = r.left + (context.move_z / (Constant.SHIP_MAX_SPEED / context.constant)) * len;

			// Keeps the fill's edge inside the bar for ratios that run past either end.
			if (r.right < rSpeed.left) {
				r.right = rSpeed.left + 0.0001f;
			} else if (r.right > rSpeed.right) {
				r.right = rSpeed.right - 0.0001f;
			}

			canvas.drawRect(r, paint);

			paint.setARGB(100, 0, 0, 0);
			canvas.drawLine(r.left, r.top, r.left, r.bottom, paint);
		}

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.health);

		// One health icon per remaining life, each half a v_seg wide, laid left to right from
		// rLife.left.
		int lifeLen = v_seg / 2;
		for (int i = 0; i < context.life; i++) {
			RectF lifeRect = new RectF(rLife.left + i * lifeLen, rLife.top,
					rLife.left + (i + 1) * lifeLen, rLife.bottom);
			canvas.drawBitmap(bitmap, null, lifeRect, null);
		}

		// The shoot button icon appears only when shootCounter has run down. Otherwise a cooldown
		// bar fills in its place.
		if (context.shootCounter <= 0) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.shoot_ctl);
			canvas.drawBitmap(bitmap, null, rShoot, null);
		} else {
			// Because top is smaller than bottom, h2 is negative, which pulls the bar a quarter
			// height in from each edge. With top 200 and bottom 300, the bar spans 225..275.
			float h2 = (rShoot.top - rShoot.bottom) / 4;
			RectF back = new RectF(rShoot.left, rShoot.top - h2, rShoot.right,
					rShoot.bottom + h2);
			RectF state = new RectF(back.left, back.top, back.right,
					back.bottom);

			float fillLen = (rShoot.right - rShoot.left);
			// The fill grows as the counter falls. For example, on a 100 px button with
			// shootCounter at half of maxShootCounter*constant, 50 px are filled.
			fillLen = fillLen - context.shootCounter * fillLen
					/ (context.weapon.maxShootCounter * context.constant);

			state.right = state.left + fillLen;

			paint.setARGB(75, 255, 255, 255);
			canvas.drawRect(back, paint);

			paint.setARGB(100, 0, 255, 0);
			canvas.drawRect(state, paint);
		}

		if (context.weapon.sidewayMove) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.side_move_ctl);
			canvas.drawBitmap(bitmap, null, rSide, null);
		}

		drawScore(canvas);
	}

	private void drawCalibrating(Canvas canvas) {
		
		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		updateRect(false);

		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.TRANSPARENT);
		canvas.drawPaint(paint);
		
		paint.setColor(Color.GREEN);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(v_seg / 3);
		String text = String.format("- %d -", calibrationCtr);
		float text_w = paint.measureText(text);
		canvas.drawText(text, (width - text_w) / 2, v_seg * 2, paint);
	}
	
	protected void drawPaused(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		// A constant of -1 is treated as still loading: this shows a black "Loading..." screen,
		// and onTouchEvent ignores taps.
		if (context.constant != -1.0f) {
			paint.setColor(Color.TRANSPARENT);
			canvas.drawPaint(paint);
			Display display = context.getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			// Centres the fixed 325×200 px start image on the display.
			int offsetX = (width - 325) / 2;
			int offsetY = (height - 200) / 2;
			Rect r = new Rect(offsetX, offsetY, offsetX + 325, offsetY + 200);

			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.start_page);
			canvas.drawBitmap(bitmap, null, r, null);
		} else {
			// loading...
			Display display = context.getWindowManager().getDefaultDisplay();
			width = display.getWidth();
			height = display.getHeight();
			updateRect(false);
			paint.setColor(Color.BLACK);
			canvas.drawPaint(paint);
			paint.setColor(Color.GREEN);
			paint.setTypeface(Typeface.MONOSPACE);
			paint.setTextSize(v_seg / 3);

			String text = "Loading...";
			canvas.drawText(text, v_seg, v_seg * 2, paint);
		}
	}

	private void drawCompleted(Canvas canvas, boolean complete) {
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		
		// The level bonus of level*100 is only given on completion; the failed screen shows 0.
		int level_bonus = 0;
		
		if (!complete) {
			paint.setColor(Color.argb(100, 125, 0, 0));
			
		} else {
			level_bonus = context.level * 100;
			paint.setColor(Color.argb(100, 0, 0, 125));
		}
		
		canvas.drawPaint(paint);

		Display display = context.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		updateRect(true);
		int h = v_seg;
		int w = v_seg * 4;
		int offsetX = (width - w) / 2;
		int offsetY = v_seg;
		Rect r = new Rect(offsetX, offsetY, offsetX + w, offsetY + h);
		// A 50×50 px OK button, three v_seg below the banner's top. It is rebuilt on every draw,
		// and onTouchEvent hit-tests against it.
		rExit = new Rect(width / 2 - 25, r.top + v_seg * 3, width / 2 + 25, r.top + v_seg * 3 + 50);

		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.level_complete);

		if (!complete) {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.game_over);
		}

		canvas.drawBitmap(bitmap, null, r, null);

		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ok);
		canvas.drawBitmap(bitmap, null, rExit, null);
		
		drawFinalScore(canvas, level_bonus);
	}

	/**
	 * The state set by the activity or by updateCalibration picks the screen. Any other state
	 * draws nothing beyond the base View.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (context.state == Constant.STATE_START) {
			drawStarted(canvas);
		} else if (context.state == Constant.STATE_PAUSED) {
			drawPaused(canvas);
		} else if (context.state == Constant.STATE_COMPLETE) {
			drawCompleted(canvas, true);
		} else if (context.state == Constant.STATE_FAILED) {
			drawCompleted(canvas, false);
		} else if (context.state == Constant.STATE_CALIBRATING) {
			drawCalibrating(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// For POINTER_DOWN/UP this extracts the index of the pointer that changed. For ACTION_MOVE
		// it is 0, so moves are only checked for the first pointer.
		int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

		if (context.state == Constant.STATE_START) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				actionDown(event, pointerIndex);

				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				actionDown(event, pointerIndex);

				break;
			case MotionEvent.ACTION_MOVE:
				actionMove(event, pointerIndex);

				break;
			case MotionEvent.ACTION_UP:
				actionUp(event, pointerIndex);

				break;

			case MotionEvent.ACTION_POINTER_UP:
				actionUp(event, pointerIndex);
			}

		} else if (context.state == Constant.STATE_PAUSED) {
			// Only ACTION_DOWN starts the countdown, and only after loading, when constant is not
			// -1.
			if (context.constant != -1.0f
					&& (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
				context.state = Constant.STATE_CALIBRATING;
				context.setAd(View.GONE);

				// The first tick comes one second later and then one every second, so the shown
				// value runs 3, 2, 1.
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						updateCalibration();
					}
				}, 1000, 1000); // Update on repetition every 1 sec

				invalidate();
			}
		} else {
			// In any state other than started or paused, a tap inside the last drawn OK button
			// ends the activity with the result. rExit is empty until drawCompleted has run, so
			// earlier taps do nothing.
			if (rExit.contains((int) event.getX(pointerIndex), (int) event.getY(pointerIndex))) {
				Intent data = new Intent();
				data.putExtra(Constant.GAME_STATE, context.state);
				// Credits the Total Score that the screen shows: the level bonus only when completed.
				data.putExtra(Constant.GAME_SCORE, score + (context.life * 100) + (context.state == Constant.STATE_COMPLETE ? context.level * 100 : 0));

				context.setResult(Activity.RESULT_OK, data);
				context.finish();
			}
		}

		return true;
	}

	protected void updateCalibration() {
		// This runs on the Timer thread. When the count reaches zero on the third tick, the state
		// becomes started and the timer stops.
		calibrationCtr --;
		
		Log.i("Test", "Ctr: " + calibrationCtr);
		
		if (calibrationCtr <= 0) {
			context.state = Constant.STATE_START;
			
			timer.cancel();
		}
		
		postInvalidate();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Leaving the screen ends the timer's thread, even during the countdown.
		timer.cancel();
		super.onDetachedFromWindow();
	}
	
	private void actionMove(MotionEvent event, int pointerIndex) {
		int x = (int) event.getX(pointerIndex);
		int y = (int) event.getY(pointerIndex);
		
		// A tracked pointer that slides off its control releases it: leaving the move strip resets
		// end_z, and leaving the side area clears enableMove_x.
		if(event.getPointerId(pointerIndex) == movePointer) {
			if(rMove.right < x) {
				context.end_z = 0;
				movePointer = -1;
				invalidate(rSpeed);
			}
		} else if(event.getPointerId(pointerIndex) == sidePointer) {
			if(!rSide.contains(x, y)) {
				context.weapon.enableMove_x = false;
				sidePointer = -1;
				invalidate(rSpeed);
			}
		}
		
		// A moving pointer can take over the move strip or the side control. Unlike actionDown, it
		// never fires a shot and does not check sidePointer.
		if (rMove.right >= x) {
			int offset = v_seg * 4;
			float diff = offset - y;
			calculateMoveZ(diff);

			movePointer = event.getPointerId(pointerIndex);

			invalidate(rSpeed);
		} else if(rSide.contains(x, y)){
			sidePointer = event.getPointerId(pointerIndex);
			context.weapon.enableMove_x = true;

			invalidate(rSpeed);
		}
		
	}

	private void actionUp(MotionEvent event, int pointerIndex) {
		// Lifting a pointer releases only the control that pointer held, so the other finger's
		// control stays active.
		if (movePointer == event.getPointerId(pointerIndex)) {
			movePointer = -1;
			context.end_z = 0;

			invalidate(rSpeed);

		} else if (sidePointer == event.getPointerId(pointerIndex)) {
			context.weapon.enableMove_x = false;
			sidePointer = -1;

			invalidate(rSpeed);
		}
	}

	private void actionDown(MotionEvent event, int pointerIndex) {
		int x = (int) event.getX(pointerIndex);
		int y = (int) event.getY(pointerIndex);
		
		if(event.getPointerId(pointerIndex) == movePointer) {
			if(rMove.right < x) {
				context.end_z = 0;
				movePointer = -1;
				invalidate(rSpeed);
			}
		} else if(event.getPointerId(pointerIndex) == sidePointer) {
			if(!rSide.contains(x, y)) {
				context.weapon.enableMove_x = false;
				sidePointer = -1;
				invalidate(rSpeed);
			}
		}
		
				
		Log.i("Test", "Move Pointer: " + movePointer);
		// The move strip accepts a new finger only while the sideways control is free. Otherwise
		// the touch falls through to the shoot and side checks.
		if (rMove.right >= x && sidePointer == -1) {
			int offset = v_seg * 4;
			float diff = offset - y;
			calculateMoveZ(diff);

			movePointer = event.getPointerId(pointerIndex);

			invalidate(rSpeed);

		} else if (rShoot.contains(x, y)) {
			context.shoot();

		} else if(rSide.contains(x, y)){
			sidePointer = event.getPointerId(pointerIndex);
			context.weapon.enableMove_x = true;

			invalidate(rSpeed);
		}
	}

	private void calculateMoveZ(float diff) {

		// diff is how far the touch sits above y = 4*v_seg, and each v_seg counts as a third of
		// SHIP_MAX_SPEED/constant. For example, with v_seg 100, a touch at y 300 gives diff 100
		// and one third of that speed, before the bounds below are applied.
		context.end_z = (diff / v_seg)
				* (Constant.SHIP_MAX_SPEED / 3.0f / context.constant);

		if (context.end_z < Constant.SHIP_MAX_SPEED / context.constant) {
			context.end_z = Constant.SHIP_MAX_SPEED / context.constant;
		} else if (context.end_z > 0 - (Constant.SHIP_MAX_SPEED / context.constant / 3)) {
			context.end_z = 0 - (Constant.SHIP_MAX_SPEED / context.constant / 3);
		}
	}

	/**
	 * These let game code on other threads redraw just one HUD area through postInvalidate.
	 */
	public void invalidateShootButton() {
		postInvalidate(rShoot.left, rShoot.top, rShoot.right, rShoot.bottom);
	}

	public void invalidateSpeed() {
		postInvalidate(rSpeed.left, rSpeed.top, rSpeed.right, rSpeed.bottom);
	}

	public void invalidateLife() {
		postInvalidate(rLife.left, rLife.top, rLife.right, rLife.bottom);
	}

	/**
	 * Same area as updateScore, but invalidate must be called on the UI thread.
	 */
	public void invalidateScore() {
		invalidate(new Rect(rSpeed.right + 5, rSpeed.bottom - v_seg / 4,
				rSpeed.right + 5 + rLife.left, rSpeed.bottom));
	}

}
