/*
 * Level-select screen: the list rows come from MapAdapter, built with the stored level, and
 * tapping an unlocked row starts that level's game activity for a result. When a game reports
 * completion, onActivityResult stores the next level, re-reads it into lastLevel and rebuilds the
 * adapter so the list shows the new unlocks. Each returned score is added to the stored total
 * whether or not the level was completed. On creation, a tutorial prompt appears if the stored
 * prompt flag is set, and buttons open the tutorial and the upgrade screen.
 */
package com.tellavel.games.spaceshipwar3d;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavel.games.spaceshipwar3d.adapter.MapAdapter;
import com.tellavel.games.spaceshipwar3d.data.Constant;
import com.tellavel.games.spaceshipwar3d.data.MyFile;
import com.tellavel.games.spaceshipwar3d.games.Game00;
import com.tellavel.games.spaceshipwar3d.games.Game01;
import com.tellavel.games.spaceshipwar3d.games.Game02;
import com.tellavel.games.spaceshipwar3d.games.Game03;
import com.tellavel.games.spaceshipwar3d.games.Game04;
import com.tellavel.games.spaceshipwar3d.games.Game05;
import com.tellavel.games.spaceshipwar3d.games.Game06;
import com.tellavel.games.spaceshipwar3d.games.Tutorial;

public class ChooseMap extends ListActivity {
	/**
	 * Base request code: the game at list position p is started with GAME00 + p, and
	 * onActivityResult maps those codes back to the level to store.
	 */
	private final int GAME00 = 1000;

	private Button btnTutorial, btnUpgrade;
	private TextView txtLoading;
	/**
	 * Highest list position the player may open; any position above it is rejected as locked.
	 */
	private int lastLevel;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// make full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.choose_map);

		// Read before the adapter is built, because the adapter is given this level.
		lastLevel = MyFile.getLevel(this);
		MapAdapter adp = new MapAdapter(this, android.R.layout.simple_list_item_1, lastLevel);
		txtLoading = (TextView) findViewById(R.id.txt_loading);
		setListAdapter(adp);

		btnUpgrade = (Button) findViewById(R.id.btn_upgrade);
		btnUpgrade.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClick_btnUpgrade();
			}
		});

		btnTutorial = (Button) findViewById(R.id.btn_tutorial);
		btnTutorial.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onClick_btnTutorial();
			}
		});

		// setCancelable(false) forces one of the three buttons, so one of the three flag-setting
		// paths always runs once the prompt is shown.
		if (MyFile.getTutorialFlagPrompt(this)) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Do you want to try tutorial first?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					startTutorial();
				}
			}).setNeutralButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					skipTutorial();
				}
			}).setNegativeButton("Not now", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					notNowTutorial();
				}
			});
			final AlertDialog alert = builder.create();
			alert.show();
		}

	}

	private void startTutorial() {
		onClick_btnTutorial();
	}

	private void skipTutorial() {
		// "No" and "Not now" differ only in which setTutorialFlagPrompt overload they call; the
		// one-argument form is the same call the tutorial button makes.
		MyFile.setTutorialFlagPrompt(this);
	}

	private void notNowTutorial() {
		MyFile.setTutorialFlagPrompt(this, true);
	}

	private void onClick_btnTutorial() {
		// The flag is written before the tutorial launches, so both the dialog's "Yes" and the
		// tutorial button leave the same stored state.
		MyFile.setTutorialFlagPrompt(this);
		Intent i = new Intent(this, Tutorial.class);
		startActivity(i);
	}

	private void onClick_btnUpgrade() {
		Intent i = new Intent(this, Upgrade.class);
		startActivityForResult(i, 1001);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The loading label is made visible just before a game starts, so hiding it here clears it
		// when the player comes back.
		txtLoading.setVisibility(View.GONE);
	}

	public void onListItemClick(ListView parent, View v, int position, long id) {
		Intent i = null;

		int idg = GAME00;

		// check if this level can be played
		if (position > lastLevel) {
			Toast t = Toast.makeText(this, "Locked. You have to complete previous level first.", Toast.LENGTH_LONG);
			t.show();
		} else {

			switch (position) {
			case 0:
				i = new Intent(this, Game00.class);
				idg = GAME00;
				break;
			case 1:
				i = new Intent(this, Game01.class);
				idg = GAME00 + 1;
				break;
			case 2:
				i = new Intent(this, Game02.class);
				idg = GAME00 + 2;
				break;
			case 3:
				i = new Intent(this, Game03.class);
				// Levels at positions 3, 5 and 6 are the ones started with GAME_LOAD_ENEMY_SHIP
				// set to true.
				i.putExtra(Constant.GAME_LOAD_ENEMY_SHIP, true);
				idg = GAME00 + 3;
				break;
			case 4:
				i = new Intent(this, Game04.class);
				idg = GAME00 + 4;
				break;
			case 5:
				i = new Intent(this, Game05.class);
				i.putExtra(Constant.GAME_LOAD_ENEMY_SHIP, true);
				idg = GAME00 + 5;
				break;
			case 6:
				i = new Intent(this, Game06.class);
				i.putExtra(Constant.GAME_LOAD_ENEMY_SHIP, true);
				idg = GAME00 + 6;
				break;
			// A position above 6 leaves i null, so no activity starts and the loading label stays
			// hidden.
			default:
				break;
			}

			if (i != null) {
				txtLoading.setVisibility(View.VISIBLE);
				startActivityForResult(i, idg);
			}
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// A result with no data Intent is ignored completely: no score is added and no level
		// changes.
		if (data != null) {
			// A missing state extra counts as STATE_FAILED, and a missing score extra adds 0.
			final int state = data.getIntExtra(Constant.GAME_STATE, Constant.STATE_FAILED);
			int score = MyFile.getScore(this) + data.getIntExtra(Constant.GAME_SCORE, 0);
			MyFile.storeScore(this, score);

			// state 3: the level was completed, unlock the next one
			if (state == Constant.STATE_COMPLETE) {
				// Each case stores position + 1: for example, completing request code 1002
				// (position 2) stores level 3, which unlocks positions 0 to 3.
				switch (requestCode) {
				case GAME00:
					MyFile.setLevel(this, 1);
					break;
				case GAME00 + 1:
					MyFile.setLevel(this, 2);
					break;
				case GAME00 + 2:
					MyFile.setLevel(this, 3);
					break;
				case GAME00 + 3:
					MyFile.setLevel(this, 4);
					break;
				case GAME00 + 4:
					MyFile.setLevel(this, 5);
					break;
				case GAME00 + 5:
					MyFile.setLevel(this, 6);
					break;
				case GAME00 + 6:
					MyFile.setLevel(this, 7);
					break;
				}
				// The level is read back from storage and a fresh adapter is set, because the old
				// adapter was built with the previous level.
				lastLevel = MyFile.getLevel(this);
				MapAdapter adp = new MapAdapter(this, android.R.layout.simple_list_item_1, lastLevel);
				setListAdapter(adp);
			}
		}
	}
}
