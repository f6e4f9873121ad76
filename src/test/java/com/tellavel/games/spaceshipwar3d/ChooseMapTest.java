/*
 * Checks the level list screen: its seven rows and their icons drawn from the stored level, which
 * rows start a level, how a level's returned result changes the stored score and level, and the
 * tutorial prompt asked on the first visit. list() marks the prompt as answered before starting,
 * so no dialog covers the list, while the prompt tests start the screen without that so the dialog
 * appears. Rows are built through the adapter and clicked through the ListView, so the screen's
 * own item listener handles each click as it would a real tap.
 */
package com.tellavel.games.spaceshipwar3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavel.games.spaceshipwar3d.data.MyFile;
import com.tellavel.games.spaceshipwar3d.games.Tutorial;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ChooseMapTest extends Phone {
	/**
	 * Clears the tutorial prompt first; without this the first start would open the prompt dialog
	 * over the list.
	 */
	private ChooseMap list() {
		MyFile.setTutorialFlagPrompt(app);
		return start(ChooseMap.class, new Intent(app, ChooseMap.class));
	}

	/**
	 * Asks the adapter for a fresh row view instead of reading a laid-out child, so any position
	 * can be checked whether or not it is on screen.
	 */
	private static View row(ChooseMap map, int position) {
		ListView list = map.getListView();
		return list.getAdapter().getView(position, null, list);
	}

	/** The row's icon: a drawable id, 0 for none shown. */
	private static int icon(ChooseMap map, int position) {
		ImageView img = row(map, position).findViewById(R.id.img_list_icon);
		// getCreatedFromResId gives the drawable resource the icon was built from, so the test
		// compares resource ids rather than pixels.
		return img.getVisibility() == View.VISIBLE ? shadowOf(img.getDrawable()).getCreatedFromResId() : 0;
	}

	private static void click(ChooseMap map, int position) {
		// The position is passed as the item id too; performItemClick calls the screen's item
		// listener with this row, position and id.
		map.getListView().performItemClick(row(map, position), position, position);
	}

	@Test
	public void listsSevenLevelsAndStartsOnlyOpenOnes() {
		// With stored level 2, the row at index 1 shows the completed icon, index 2 (the next
		// level to play) shows no icon and index 3 onward shows the lock.
		MyFile.setLevel(app, 2);
		ChooseMap map = list();
		assertEquals(7, map.getListView().getAdapter().getCount());
		for (int i = 0; i < 7; i++)
			assertEquals("Level " + (i + 1), ((TextView) row(map, i).findViewById(R.id.txt_list)).getText());
		assertEquals(R.drawable.completed_icon, icon(map, 1));
		assertEquals(0, icon(map, 2));
		assertEquals(R.drawable.lock_icon, icon(map, 3));

		// A locked row only shows a toast; no screen is started.
		click(map, 3);
		assertEquals("Locked. You have to complete previous level first.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(map).getNextStartedActivity());

		// An open row first shows the loading text, then starts Game02 for a result with request
		// code 1002 and extra "1" set to false.
		click(map, 2);
		assertEquals(View.VISIBLE, map.findViewById(R.id.txt_loading).getVisibility());
		IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		assertEquals("com.tellavel.games.spaceshipwar3d.games.Game02", started.intent.getComponent().getClassName());
		assertEquals(1002, started.requestCode);
		assertFalse(started.intent.getBooleanExtra("1", false));

		map.findViewById(R.id.btn_upgrade).performClick();
		assertEquals(Upgrade.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		map.findViewById(R.id.btn_tutorial).performClick();
		assertEquals(Tutorial.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	/** Plays the level on row and returns data from it, as its OK button does. */
	private static void play(ChooseMap map, int row, int resultCode, Intent data) {
		// Hands the started intent's result straight back to the list's result handler, so the
		// level itself never runs.
		click(map, row);
		shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivity(), resultCode, data);
	}

	@Test
	public void aCompletedLevelPaysItsRewardAndUnlocksTheNextRowAtOnce() {
		// Worked numbers: 100 stored plus the result's "b" of 250 gives 350, and "a" of 3 returned
		// from index 2 raises the stored level from 2 to 3; the rows redraw at once, index 2
		// showing completed and index 3 opening with no icon.
		MyFile.storeScore(app, 100);
		MyFile.setLevel(app, 2);
		ChooseMap map = list();
		play(map, 2, Activity.RESULT_OK, new Intent().putExtra("a", 3).putExtra("b", 250));
		assertEquals(350, MyFile.getScore(app));
		assertEquals(3, MyFile.getLevel(app));
		assertEquals(R.drawable.completed_icon, icon(map, 2));
		assertEquals(0, icon(map, 3));
	}

	@Test
	public void onlyACompletedStateUnlocksAndOnlyResultsWithDataPay() {
		// Three results from index 1 at level 1: "a" 4 with 70 points pays but does not unlock,
		// "b" 5 without "a" pays 5 more, and a cancelled result with no data pays nothing, so the
		// score is 70 + 5 = 75 and the level stays 1.
		MyFile.setLevel(app, 1);
		ChooseMap map = list();
		play(map, 1, Activity.RESULT_OK, new Intent().putExtra("a", 4).putExtra("b", 70));
		play(map, 1, Activity.RESULT_OK, new Intent().putExtra("b", 5));
		play(map, 1, Activity.RESULT_CANCELED, null);
		assertEquals(75, MyFile.getScore(app));
		assertEquals(1, MyFile.getLevel(app));
		assertEquals(R.drawable.lock_icon, icon(map, 2));

		// Completing an earlier level again does not lower the stored level.
		play(map, 0, Activity.RESULT_OK, new Intent().putExtra("a", 3));
		assertEquals(1, MyFile.getLevel(app));
	}

	/**
	 * Resets the recorded dialogs so that a start showing no prompt returns null instead of an
	 * earlier test's dialog.
	 */
	private AlertDialog prompt() {
		ShadowAlertDialog.reset();
		start(ChooseMap.class, new Intent(app, ChooseMap.class));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs what the button click posted to the main thread before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theTutorialPromptAsksOnTheFirstVisitUntilAnswered() {
		AlertDialog dialog = prompt();
		assertTrue(dialog.isShowing());
		assertEquals("Do you want to try tutorial first?", shadowOf(dialog).getMessage());
		// "Not now" leaves the prompt to be asked on the next start; "No" stops it, so the third
		// start shows none.
		answer(dialog, DialogInterface.BUTTON_NEGATIVE); // Not now
		answer(prompt(), DialogInterface.BUTTON_NEUTRAL); // No
		assertNull(prompt());
	}

	@Test
	public void yesStartsTheTutorialAndStopsAsking() {
		// Started without list(), so the prompt is showing; "Yes" both starts the tutorial and
		// keeps the prompt from coming back.
		ChooseMap map = start(ChooseMap.class, new Intent(app, ChooseMap.class));
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Tutorial.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertNull(prompt());
	}
}
