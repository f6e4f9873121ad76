/*
 * Checks the launcher screen: it shows the stored reward points, reads them again on resume, gives
 * the play button touch feedback, and opens the level list and the upgrade shop.
 */
package com.tellavel.games.spaceshipwar3d;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tellavel.games.spaceshipwar3d.data.MyFile;

import org.junit.Test;

public class MainMenuTest extends Phone {
	@Test
	public void showsStoredPointsAndOpensTheLevelListAndTheShop() throws Exception {
		MyFile.storeScore(app, 120);
		// Started with the manifest's launch intent, the same one the launcher would send.
		Activity menu = start(SpaceShipWar3d.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		TextView score = menu.findViewById(R.id.txt_score);
		assertEquals("Reward Points: 120", score.getText().toString());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.ad).getVisibility());

		View play = menu.findViewById(R.id.btn_play);
		// Touch down swaps the play background to the touched drawable; touch up restores it and
		// asks for the level list, which next() then actually starts.
		touch(play, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(R.drawable.item_touched, shadowOf(play.getBackground()).getCreatedFromResId());
		touch(play, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(R.drawable.item, shadowOf(play.getBackground()).getCreatedFromResId());
		assertEquals(ChooseMap.class, next(menu).getClass());

		// A score stored while the menu runs appears only after pause and resume, so the text is
		// read again on resume.
		MyFile.storeScore(app, 300);
		pause(menu);
		resume(menu);
		assertEquals("Reward Points: 300", score.getText().toString());

		menu.findViewById(R.id.btn_upgrade).performClick();
		assertEquals(Upgrade.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}
}
