/*
 * Upgrade shop: it creates one Buy button per upgrade index and disables those already marked as
 * bought in the stored weapons list. It then passes the buttons and the current score to
 * UpgradeAdapter for the list. A purchase subtracts that upgrade's cost from the stored score and
 * records the weapon. It then re-enables each unbought button only if the new score covers its
 * cost.
 */
package com.tellavel.games.spaceshipwar3d;

import android.app.ListActivity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavel.games.spaceshipwar3d.adapter.UpgradeAdapter;
import com.tellavel.games.spaceshipwar3d.data.Constant;
import com.tellavel.games.spaceshipwar3d.data.MyFile;

import java.util.Vector;

public class Upgrade extends ListActivity {
	private Button[] btnBuy;
	private TextView txtScore;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		// make full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		// The buttons are created in code before the layout and given to the adapter, and each one
		// carries its index as a tag so one handler knows which upgrade was tapped.
		btnBuy = new Button[Constant.UPGRADE_COUNT];
		for(int i = 0; i < Constant.UPGRADE_COUNT; ++i) {
			btnBuy[i] = new Button(this);
			btnBuy[i].setText("    Buy    ");
			btnBuy[i].setTag(i);
			btnBuy[i].setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onClick_btnBuy((Integer) v.getTag());					
				}
			});
		}
		
		Vector<String> weapons = MyFile.getWeapons(this);
		for(int i = 0; i < weapons.size(); ++i) {
			// Entry i of the stored weapons list belongs to btnBuy[i]; the value "1" marks it as
			// already bought.
			if(weapons.elementAt(i).compareTo("1") == 0) {
				btnBuy[i].setText(getString(R.string.btn_upgraded));
				btnBuy[i].setEnabled(false);
			}
		}
		
		setContentView(R.layout.upgrade);
		int score = MyFile.getScore(this);
		txtScore = (TextView) findViewById(R.id.text_u_main_cost);
		txtScore.setText("Reward Points: " + Integer.toString(score));
		
		UpgradeAdapter adp = new UpgradeAdapter(this, android.R.layout.simple_list_item_1, score, btnBuy);
		setListAdapter(adp);
	}
	
	
	public void onClick_btnBuy(int index) {
		UpgradeAdapter adp = (UpgradeAdapter) getListAdapter();
		int cost = adp.getCost(index);
		
		// Example: a stored score of 500 and a cost of 200 store 300 and show "Reward Points:
		// 300".
		int myScore = MyFile.getScore(this) - cost;
		MyFile.storeScore(this, myScore);
		
		MyFile.setWeapons(this, index);
		
		txtScore.setText("Reward Points: " + Integer.toString(myScore));
		
		btnBuy[index].setText(getString(R.string.btn_upgraded));
		btnBuy[index].setEnabled(false);
		// Bought buttons are recognised by their label and skipped. Each other button is enabled
		// only if myScore is at least its cost; with 300 points, a 350-point upgrade is disabled.
		for(int i = 0; i < btnBuy.length; ++i) {
			if( btnBuy[i].getText().toString().compareTo(getString(R.string.btn_upgraded))!=0 ) {
				if(myScore < adp.getCost(i))
					btnBuy[i].setEnabled(false);
				else
					btnBuy[i].setEnabled(true);
			}
		}
		
		Toast toast = Toast.makeText(this, "You have upgrade your ship!", Toast.LENGTH_SHORT);
		toast.show();
		
	}
}
