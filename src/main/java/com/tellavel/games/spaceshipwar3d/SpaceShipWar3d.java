/*
 * Main menu: it shows an ad banner, the stored reward points and two text buttons that open the
 * map chooser and the upgrade shop. Each button's touch listener switches it to the touched
 * background and its click handler switches it back before starting the next screen. The points
 * label is refreshed in onResume, so it reflects points earned or spent on the screens opened from
 * here.
 */
package com.tellavel.games.spaceshipwar3d;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tellavel.games.spaceshipwar3d.data.MyFile;
import com.google.ads.AdView;

public class SpaceShipWar3d extends Activity
{
	/**
	 * Request codes passed to startActivityForResult for the two screens this menu opens.
	 */
	final private static int CHOOSE_MAP = 1212;
	final private static int UPGRADE_SHIP = 1515;
	private TextView btnPlay, btnUpgrade;
	private TextView txtScore;
	private AdView ad;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// make full screen 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.menu);
		
		
		// ad banner
		ad = (AdView) findViewById(R.id.ad);
		ad.setVisibility(View.VISIBLE);
		
		MyFile.storeScore(this, MyFile.getScore(this));
		
		txtScore = (TextView) findViewById(R.id.txt_score);
		
		btnPlay = (TextView) findViewById(R.id.btn_play);
		btnPlay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClick_btnPlay();
			}
		});
		
		// Returning false leaves the event unconsumed so the click listener still fires; returning
		// true would stop onClick from running.
		btnPlay.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnPlay.setBackgroundResource(R.drawable.item_touched);
				return false;
			}
		});
		
		btnUpgrade = (TextView) findViewById(R.id.btn_upgrade);
		btnUpgrade.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClick_btnUpgrade();
				
			}
		});
		
		btnUpgrade.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				btnUpgrade.setBackgroundResource(R.drawable.item_touched);
				return false;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// "0" is shown if reading the stored score throws.
		String score = "0";
		try {
			// Done in onResume rather than onCreate so points changed in ChooseMap or Upgrade show
			// on return.
			score = Integer.toString(MyFile.getScore(this));
		} 
		catch(Exception e) {}
		txtScore.setText("Reward Points: " + score);
	}
	
	
	private void onClick_btnPlay() {
		// Restores the normal background that the touch listener replaced with the touched one.
		btnPlay.setBackgroundResource(R.drawable.item);
		Intent i = new Intent(this, ChooseMap.class);
		startActivityForResult(i, CHOOSE_MAP);
	}
	
	private void onClick_btnUpgrade() {
		btnUpgrade.setBackgroundResource(R.drawable.item);
		Intent i = new Intent(this, Upgrade.class);
		startActivityForResult(i, UPGRADE_SHIP);
	}
}
