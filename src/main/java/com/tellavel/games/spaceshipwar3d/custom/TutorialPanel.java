/*
 * Runs a step-by-step tutorial on top of the game panel, drawing instruction overlays and deciding
 * when the player may move on. tutorialStep selects the overlay in drawStarted, and
 * tutorialCounter tracks progress inside a step; the drawing code, the touch handler and timer
 * callbacks all share both. Even steps are explanation screens advanced by taps in onTouchEvent,
 * while odd steps pass touches to the superclass so the player uses the real controls. Timed
 * progress comes from java.util.Timer tasks that run once a second off the UI thread, which is why
 * they request redraws with postInvalidate. The flow starts in drawPaused, passes through
 * calibration into the orientation guide, and a tap on the final screen finishes the activity with
 * a result.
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
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tellavel.games.spaceshipwar3d.R;
import com.tellavel.games.spaceshipwar3d.data.Constant;

import java.util.Timer;
import java.util.TimerTask;

public class TutorialPanel extends Panel {
	
	/**
	 * 0 : orientation guide
	 * 1 : steering
	 * 2 : speed guide
	 * 3 : moving 
	 * 4 : firing guide
	 * 5 : firing
	 * 6 : tutorial completed
	 */
	public int tutorialStep = 0;
	
	/**
	 * Progress within the current step, reset to 0 whenever this class changes the step: seconds
	 * elapsed in step 0, the page or instruction shown in steps 1 and 2, completed ticks in step
	 * 3, and shots taken in step 5, where 3 minus it is shown.
	 */
	public int tutorialCounter = 0;

	public TutorialPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void startCalibration() {
		// Uses the inherited timer to poll calibration once a second after a one-second delay; a
		// tick that finds STATE_START starts the orientation guide through updateCalibration.
		timer.scheduleAtFixedRate(new TimerTask(){
			@Override
			public void run() {
				updateCalibration();
			}
		}, 1000,1000);
	}
	
	/* movement practice */
	private void countTutorial3() {
		// Called once a second in step 3. Each stage needs two ticks that meet its condition, not
		// necessarily in a row. The stages are end_z below 0.6 * SHIP_MAX_SPEED/constant, then
		// move_z == 0, then move_z > 0, then end_z between that threshold and 0. With constant 2
		// the threshold is -0.21. A redraw happens only when a stage completes, at counts 2, 4, 6
		// and 8.
		if (tutorialCounter < 2) {
			if (context.end_z < Constant.SHIP_MAX_SPEED*0.6f/context.constant) {
				tutorialCounter++;
			}
			if (tutorialCounter == 2) {
				this.postInvalidate();
			}
		}
		else if (tutorialCounter < 4) {
			if (context.move_z == 0) {
				tutorialCounter++;
			}
			if (tutorialCounter == 4) {
				this.postInvalidate();
			}
		}
		else if (tutorialCounter < 6) {
			if (context.move_z > 0) {
				tutorialCounter++;
			}
			if (tutorialCounter >= 6) {
				this.postInvalidate();
			}
		}
		else {
			if (context.end_z > Constant.SHIP_MAX_SPEED*0.6f/context.constant && context.end_z < 0) {
				tutorialCounter++;
			}
			if (tutorialCounter >= 8) {
				this.postInvalidate();
				// Stops the once-a-second ticks before switching to step 4, which is advanced by a
				// tap and needs no timer.
				timer.cancel();
				
				// go to tutorial shooting
				tutorialCounter = 0;
				tutorialStep = 4;
			}
		}
	}
	
	/* this is for orientation guide */
	private void countTutorial0() {
		// Counts seconds of the orientation animation; cancelling at 7 freezes the counter there,
		// and only then does onTouchEvent accept the tap that leads to step 1.
		tutorialCounter++;
		if (tutorialCounter == 7) {
			timer.cancel();
		}
		this.postInvalidate();
	}
	
	@Override
	protected void updateCalibration() {
		super.updateCalibration();
		// The orientation guide begins only once the superclass reports STATE_START. A new Timer
		// is created because java.util.Timer refuses new tasks once it has been cancelled.
		if (context.state == Constant.STATE_START) {
			tutorialCounter = 0;
			timer = new Timer();
			// orientation guide
			timer.scheduleAtFixedRate(new TimerTask(){
				@Override
				public void run() {
					countTutorial0();
				}
			}, 1000,1000);
		}
	}
	
	@Override
	protected void drawPaused(Canvas canvas) {
		// Any constant other than -1 replaces the pause screen: the state switches to calibrating
		// and the polling timer starts. With -1, the normal pause screen is drawn.
		if (context.constant != -1f) {
			context.state = Constant.STATE_CALIBRATING;
			startCalibration();
		} else {
			super.drawPaused(canvas);
		}
		
	}
	
	@Override
	protected void drawStarted(Canvas canvas) {
		// The game scene is drawn first so each overlay lands on top of it; a step outside 0 to 6
		// adds no overlay.
		super.drawStarted(canvas);
		switch (tutorialStep) {
		case 0 : drawTutorial0(canvas);break;
		case 1 : drawTutorial1(canvas);break;
		case 2 : drawTutorial2(canvas);break;
		case 3 : drawTutorial3(canvas);break;
		case 4 : drawTutorial4(canvas);break;
		case 5 : drawTutorial5(canvas);break;
		case 6 : drawTutorial6(canvas);break;
		}
	}
	
	private void drawTutorial1(Canvas canvas) {
		// Layout scales with v_seg: text is a quarter of it tall, and the first line sits at 2.5 *
		// v_seg, just under the phone picture that fills the top 2 * v_seg.
		float text_h = v_seg/4;
		float text_pos_y = v_seg*2 + text_h*2;
		float middle_width = width*0.5f;
		
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GREEN);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(text_h);
		paint.setTextAlign(Paint.Align.CENTER);
		// Counter 0 tilts the phone picture 30 degrees to show steering right, and counter 1 tilts
		// it -30 for left; any other value leaves it upright.
		float degree = 0;
		
		// STEERING GUIDE
		if (tutorialCounter == 0) {
			degree = 30;
			canvas.drawText("Steer to the right by tilting your phone to the right", width/2, text_pos_y, paint);
		} else if (tutorialCounter == 1) {
			degree = -30;
			canvas.drawText("Good !", middle_width, text_pos_y-text_h*0.8f, paint);
			canvas.drawText("Now steer to the left by tilting your phone to the left", middle_width, text_pos_y+text_h*0.8f, paint);
		} 
		
		Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.phone);
		canvas.save();
		// The pivot (middle, v_seg) is the centre of the 2 * v_seg square drawn next, so the
		// picture turns in place; save and restore keep the rotation off later drawing.
		canvas.rotate(degree, middle_width, v_seg);
		canvas.drawBitmap(mBitmap, null, new RectF(middle_width-v_seg, 0, middle_width+v_seg, v_seg*2), null);
		canvas.restore();
	}
	
	private void drawArrow(Canvas canvas, Paint brush, float startX, float startY, float endX, float endY) {
		drawArrow(canvas, brush, startX, startY, endX, endY, false);
	}
	
	private void drawArrow(Canvas canvas, Paint brush, float startX, float startY, float endX, float endY,
		boolean reverse) {
		canvas.drawLine(startX, startY, endX, endY, brush);
		float diffX = endX-startX;
		float diffY = endY-startY;
		float slope = 1.5707963f; // tangent 90 is infinity, so set it as Pi/2 instead
		if (diffX != 0) {
			// atan only returns angles between -pi/2 and pi/2, so it gives the shaft's angle but
			// not which way it points; the reverse flag supplies the direction.
			slope = (float)Math.atan(diffY/diffX);
		}
		float length = v_seg/3;
		// Example: a horizontal arrow whose end lies left of its start gives slope 0, so the
		// strokes go at +30 and -30 degrees. With v_seg 90 each stroke is 30 long, adding (25.98,
		// 15) and (25.98, -15), which point back toward the start and form the head. If the end
		// lies right of the start, the same offsets point past the tip, so callers pass reverse to
		// negate them.
		slope += 0.5235988f; // 30 degree
		float addY = (float)(Math.sin(slope)*length);
		float addX = (float)(Math.cos(slope)*length);
		if (reverse) {
			addY = 0-addY;
			addX = 0-addX;
		}

		float newEndY = endY + addY;
		float newEndX = endX + addX;
		
		canvas.drawLine(endX, endY, newEndX, newEndY, brush);
		
		// Taking 60 from slope+30 leaves slope-30, the first stroke mirrored across the shaft.
		slope -= 1.0471976f; // -60 degree
		
		addY = (float)(Math.sin(slope)*length);
		addX = (float)(Math.cos(slope)*length);
		if (reverse) {
			addY = 0-addY;
			addX = 0-addX;
		}
		
		newEndY = endY + addY;
		newEndX = endX + addX;
		
		canvas.drawLine(endX, endY, newEndX, newEndY, brush);
	}
	
	private void drawTutorial3(Canvas canvas) {
		float text_h = v_seg/4;
		
		Paint paint = new Paint(); // reusable for color, linewidth, etc
		// A transparent fill leaves the scene unshaded, since in step 3 the player uses the real
		// controls, unlike the grey overlay of the explanation steps.
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPaint(paint);
		
		paint.setColor(Color.GREEN);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(text_h);
		paint.setTextAlign(Paint.Align.LEFT);
		
		// The four hints follow the counter stages that countTutorial3 checks, each pointing at
		// the matching zone of rMove: the top for fast, no zone for stopping, the bottom for
		// backward and the centre for slower.
		if (tutorialCounter < 2) {
			canvas.drawText("Touch and hold here, you'll move fast", rMove.right+v_seg*0.7f, rMove.top+v_seg*0.5f, paint);
			drawArrow(canvas, paint, rMove.right+v_seg*0.5f, rMove.top+v_seg*0.5f,
					rMove.centerX(), rMove.top+v_seg*0.5f);
		}
		else if (tutorialCounter < 4) {
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("Untouch! release your finger! you'll stop", width/2, height/2, paint);
		}
		else if (tutorialCounter < 6) {
			canvas.drawText("Touch and hold here to move backward", rMove.right+v_seg*0.7f, rMove.bottom-v_seg*0.5f, paint);
			drawArrow(canvas, paint, rMove.right+v_seg*0.5f, rMove.bottom-v_seg*0.5f,
					rMove.centerX(), rMove.bottom-v_seg*0.5f);
		}
		else if (tutorialCounter < 8) {
			canvas.drawText("Touch and hold here to move slower", rMove.right+v_seg*0.7f, rMove.centerY(), paint);
			drawArrow(canvas, paint, rMove.right+v_seg*0.5f, rMove.centerY(),
					rMove.centerX(), rMove.centerY());
		}
	}
	
	private void drawTutorial4(Canvas canvas) {
		float text_h = v_seg/4;
		
		Paint paint = new Paint(); // reusable for color, linewidth, etc
		// Semi-transparent grey (alpha 100 of 255) dims the scene while the firing controls are
		// explained.
		paint.setColor(Color.argb(100, 100, 100, 100));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPaint(paint);
		
		paint.setColor(Color.GREEN);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(text_h);
		paint.setTextAlign(Paint.Align.RIGHT);
		
		// point at life indicator
		canvas.drawText("This is your life/health indicator.", rLife.left-v_seg, rLife.bottom+v_seg*0.5f, paint);
		// The arrow starts just right of the end of the right-aligned text and ends at the
		// indicator's centre further right, so reverse turns the head strokes back along the
		// shaft.
		drawArrow(canvas, paint, rLife.left-v_seg*0.7f, rLife.bottom+v_seg*0.5f-0.5f*text_h,
				rLife.centerX(), rLife.centerY(), true);
		
		// point at shoot button
		canvas.drawText("Tap here to shoot the enemy.", rShoot.left-v_seg, height/2, paint);
		drawArrow(canvas, paint, rShoot.left-v_seg*0.7f, height/2-0.5f*text_h,
				rShoot.centerX(), rShoot.centerY(), true);
		
		paint.setTextSize(text_h*0.75f);
		canvas.drawText("(tap to continue)", rShoot.left-v_seg, height/2+text_h, paint);
	}
	
	private void drawTutorial2(Canvas canvas) {
		float text_h = v_seg/4;
		
		Paint paint = new Paint(); // reusable for color, linewidth, etc
		paint.setColor(Color.argb(100, 100, 100, 100));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPaint(paint);
		
		paint.setColor(Color.GREEN);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(text_h);
		paint.setTextAlign(Paint.Align.LEFT);
		
		// Counter values 0 to 2 are three explanation pages, each advanced by a tap in
		// onTouchEvent; the third tap starts step 3.
		if (tutorialCounter == 0) {
			// explain forward and backward control
			String text = "The arrow on the left side is to control";
			canvas.drawText(text, rMove.right+v_seg*0.7f, rMove.centerY()-text_h*2, paint);
			canvas.drawText("forward/ backward movement", rMove.right+v_seg*0.7f, rMove.centerY()-text_h, paint);
			canvas.drawText("Touch and hold it to keep moving", rMove.right+v_seg*0.7f, rMove.centerY(), paint);
			canvas.drawText("Release finger from it to stop moving", rMove.right+v_seg*0.7f, rMove.centerY()+text_h, paint);
			
			paint.setTextSize(text_h*0.75f);
			canvas.drawText("(tap to continue)", rMove.right+v_seg*0.7f, rMove.centerY()+text_h*2, paint);
			
			drawArrow(canvas, paint, rMove.right+v_seg*0.5f, rMove.centerY(),
					(rMove.right+rMove.left)*0.5f, rMove.centerY());
		}
		else if (tutorialCounter == 1) {
			canvas.drawText("The bar on top left is the speed indicator",
					rSpeed.right-v_seg*0.7f, rSpeed.bottom+v_seg, paint);
			paint.setTextSize(text_h*0.75f);
			canvas.drawText("(tap to continue)",
					rSpeed.right-v_seg*0.7f, rSpeed.bottom+v_seg+text_h*1.2f, paint);
			drawArrow(canvas, paint, rSpeed.right-v_seg*0.7f, rSpeed.bottom+v_seg,
					rSpeed.centerX(), rSpeed.centerY());
		}
		else if (tutorialCounter == 2) {
			// rMoveFast
			canvas.drawText("Touch here to move fast", rMove.right+v_seg*0.7f, rMove.top+v_seg*0.5f, paint);
			
			drawArrow(canvas, paint, rMove.right+v_seg*0.5f, rMove.top+v_seg*0.5f,
					rMove.centerX(), rMove.top+v_seg*0.5f);
			
			// rMoveSlow
			canvas.drawText("Touch here to move slower", rMove.right+v_seg*0.7f, rMove.centerY(), paint);
			
			drawArrow(canvas, paint, rMove.right+v_seg*0.5f, rMove.centerY(),
					rMove.centerX(), rMove.centerY());
			
			// rMoveBackward
			canvas.drawText("Touch here to move backward", rMove.right+v_seg*0.7f, rMove.bottom-v_seg*0.5f, paint);
			
			drawArrow(canvas, paint, rMove.right+v_seg*0.5f, rMove.bottom-v_seg*0.5f,
					rMove.centerX(), rMove.bottom-v_seg*0.5f);

			paint.setTextSize(text_h*0.75f);
			canvas.drawText("(tap to continue)", rMove.right+v_seg*0.7f, rMove.centerY()+text_h, paint);
		}
		
	}
	
	private void drawTutorial5(Canvas canvas) {
		float text_h = v_seg/4;
		
		Paint paint = new Paint(); // reusable for color, linewidth, etc
		paint.setColor(Color.TRANSPARENT);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPaint(paint);
		
		paint.setColor(Color.GREEN);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(text_h);
		paint.setTextAlign(Paint.Align.RIGHT);
		
		// draw shoot instruction
		canvas.drawText("Let us try to shoot! Do it 3 times", rShoot.left-v_seg, rShoot.top, paint);
		canvas.drawText("Tap here to shoot.", rShoot.left-v_seg, rShoot.centerY(), paint);
		drawArrow(canvas, paint, rShoot.left-v_seg*0.7f, rShoot.centerY(),
				rShoot.centerX(), rShoot.centerY(), true);
		
		// Shows 3 minus the counter, so counter 1 reads "2 shoot(s) left to go...".
		canvas.drawText(Integer.toString(3-tutorialCounter) + " shoot(s) left" + " to go...", rShoot.left-v_seg, rShoot.bottom, paint);
	}
	
	private void drawTutorial6(Canvas canvas) {
		float text_h = v_seg/4;
		// Same layout as step 0 without the phone picture; the exit tap is handled in onTouchEvent
		// for any step of 6 or more.
		float text_pos_y = v_seg/2 + text_h*2;
		float middle_width = width*0.5f;
		
		Paint paint = new Paint();
		paint.setColor(Color.argb(100, 100, 100, 100));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPaint(paint);
		
		paint.setColor(Color.GREEN);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(text_h);
		paint.setTextAlign(Paint.Align.CENTER);
		
		canvas.drawText("Tutorial is completed", middle_width, text_pos_y, paint);
		paint.setTextSize(text_h*0.75f);
		canvas.drawText("(tap to exit)", width/2, text_pos_y+text_h*3, paint);
	}
	
	private void drawTutorial0(Canvas canvas) {
	
		float text_h = v_seg/4;
		float text_pos_y = v_seg/2 + text_h*2;
		float middle_width = width*0.5f;
		
		Paint paint = new Paint();
		paint.setColor(Color.argb(100, 100, 100, 100));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPaint(paint);
		
		paint.setColor(Color.GREEN);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(text_h);
		paint.setTextAlign(Paint.Align.CENTER);
		
		// STEERING GUIDE
		canvas.drawText("Steer your ship by tilting your phone.", middle_width, text_pos_y, paint);
		// The extra line appears only for counters 2 to 5, while the tilt animation is running.
		if (tutorialCounter > 1 && tutorialCounter < 6) {
			canvas.drawText("Bigger degree will cause the ship to rotate faster.", middle_width, text_pos_y+text_h*1.5f, paint);
		}
		
		float degree = 0;
		// The picture steps through 0, -10 and -20 degrees for counters 0 to 2, then 0, 10 and 20
		// for counters 3 to 5; from 6 on it stays upright with the centre-position message.
		// Example: counter 4 gives (4-3)*10 = 10 degrees.
		if (tutorialCounter < 3) {
			degree = tutorialCounter*-10;
		} else if (tutorialCounter < 6) {
			degree = (tutorialCounter-3)*10;
		} else {
			canvas.drawText("Maintain at the center position as shown below", middle_width, text_pos_y+text_h, paint);
			canvas.drawText("will stop the ship from rotating.", middle_width, text_pos_y+text_h*2, paint);
			paint.setTextSize(text_h*0.75f);
			canvas.drawText("(tap to continue)", width/2, text_pos_y+text_h*3, paint);
		}
		
		Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.phone);
		canvas.save();
		// The pivot (middle, 3 * v_seg) is the centre of the picture's rectangle, so it turns in
		// place below the text.
		canvas.rotate(degree, middle_width, v_seg*3);
		canvas.drawBitmap(mBitmap, null, new RectF(middle_width-v_seg, v_seg*2, middle_width+v_seg, v_seg*4), null);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Even steps are tap-to-continue screens handled here; in odd steps the superclass handles
		// touches as game controls.
		if (tutorialStep % 2 == 0) {
			// end_z is forced to 0 for every touch in these steps, wherever the touch lands.
			context.end_z = 0;
			// ACTION_MASK strips the pointer index bits, so only a first-finger ACTION_DOWN
			// advances a step, not an extra pointer going down.
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			
			if (action == MotionEvent.ACTION_DOWN) {
				
				// orientation guide
				if (tutorialStep == 0 && tutorialCounter >= 7) {
					tutorialStep = 1;
					tutorialCounter = 0;
					postInvalidate();
				}
				
				// movement guide
				else if (tutorialStep == 2) {
					// Each tap turns to the next page; the third tap enters step 3, which ticks
					// countTutorial3 once a second on a newly created Timer.
					tutorialCounter++;
					if (tutorialCounter >= 3) {
						
						// go to tutorial movement
						tutorialStep = 3;
						tutorialCounter = 0;
						
						timer = new Timer();
						timer.scheduleAtFixedRate(new TimerTask(){
							@Override
							public void run() {
								countTutorial3();
							}
						}, 1000,1000);
					}
					postInvalidate();
				}
				
				// firing guide
				else if (tutorialStep == 4) {
					tutorialCounter = 0;
					tutorialStep = 5;
					postInvalidate();
				}
				
				// tutorial completed
				else if (tutorialStep >= 6) {
					// The exit tap returns RESULT_OK carrying STATE_FAILED and score 0 to the
					// calling activity, then finishes it.
					Intent returnIntent = new Intent();
					returnIntent.putExtra(Constant.GAME_STATE, Constant.STATE_FAILED);
					returnIntent.putExtra(Constant.GAME_SCORE, 0);
					context.setResult(Activity.RESULT_OK,returnIntent);
					context.finish();
				}
			}
		}
		else {
			super.onTouchEvent(event);
		}
		// Every event is reported as handled, including those passed to the superclass, so the
		// rest of the gesture keeps arriving here.
		return true;
	}
}
