/*
 * Saves and loads player progress in app-private files opened through the Context: the highest
 * level as one character, the score as decimal text, upgrade flags as one line each, and a
 * tutorial prompt flag. Each read and write catches every exception, so a missing or unreadable
 * file yields a default (0, an empty list, or true) and a failed write is dropped. setLevel and
 * setWeapons read the stored value before rewriting it.
 */
package com.tellavel.games.spaceshipwar3d.data;

import android.content.Context;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Vector;

public class MyFile {
	private static final String MONEY_FILE = "money.dat";
	private static final String LEVEL_FILE = "level.dat";
	private static final String WEAPON_FILE = "weapon.dat";
	private static final String TUTORIAL_FILE = "tut.dat";
	
	
	public static int getLevel(Context context) {
		int result = 0;
		try {
			InputStream inputStream = context.openFileInput(LEVEL_FILE );
			// Only the first byte is read; an empty file gives -1.
			result = inputStream.read();
			inputStream.close();
		} catch (Exception e) {
		}
		return result;
	}
	
	public static void setLevel(Context context, int level) {
		int res = getLevel(context);
		// The stored level only ever rises; an equal or lower level leaves the file untouched.
		if (res < level) {
			try {
				OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(LEVEL_FILE, Context.MODE_PRIVATE));
				// write(int) emits one character with that code, not decimal digits, which
				// getLevel reads back with a single byte read.
				out.write(level);
				out.close();
			} catch (Exception e) {
			}
		}
	}


	public static int getScore(Context context) {
		int res = 0;
		try {
			InputStream inputStream = context.openFileInput(MONEY_FILE );
			DataInputStream d = new DataInputStream(inputStream);
			String result = d.readLine();
			// An empty file makes readLine return null and parseInt throw, so the score stays 0.
			res = Integer.parseInt(result);
			d.close();
			inputStream.close();
		} 
		catch (Exception e) {} 

		return res;
	}
	
	public static void storeScore(Context context, int v) {
		String output = Integer.toString(v);
		try {
			OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(MONEY_FILE, Context.MODE_PRIVATE));
			out.write(output);
			out.close();
		}
		catch (Exception e) {} 
	}
	

	public static Vector<String> getWeapons(Context context) {
		Vector<String> res = new Vector<String>();
		try {
			InputStream inputStream = context.openFileInput(WEAPON_FILE );
			DataInputStream d = new DataInputStream(inputStream);
			String result = "start";
			while (result != null) {
				result = d.readLine();
				if (result != null) {
					res.add(result);
				}
			}
			
			d.close();
			inputStream.close();
		} 
		catch (Exception e) {
		} 
		return res;
	}
	
	public static void setWeapons(Context context, int pos) {
		Vector<String> in = getWeapons(context);
		// Pads with "0" up to UPGRADE_COUNT so pos can index any upgrade: an empty file and pos 1
		// give 0, 1, 0. A pos outside the list throws, since this runs outside the try.
		for (int i = in.size(); i <Constant.UPGRADE_COUNT; i++){
			in.add("0");
		}
		in.setElementAt("1", pos);
		
		try {
			OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(WEAPON_FILE, Context.MODE_PRIVATE));
			for (int i = 0; i < in.size(); i++){
				out.write(in.elementAt(i));
				out.write("\n");
			}
			out.close();
		}
		catch (Exception e) {} 
	}
	
	
	public static void setTutorialFlagPrompt (Context context){
			setTutorialFlagPrompt(context, false);
	}
	
	public static void setTutorialFlagPrompt (Context context, boolean b){
		int res = 1;
		if (b)
			res = 2;
		try {
			OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(TUTORIAL_FILE, Context.MODE_PRIVATE));
			out.write(res);
			out.close();
		}
		catch (Exception e) {} 
	}
	
	public static boolean getTutorialFlagPrompt (Context context){
		
		boolean result = true;
		try {
			InputStream inputStream = context.openFileInput(TUTORIAL_FILE );
			int temp = inputStream.read();
			// Only a stored 1 disables the prompt; 2, -1 from an empty file, or a missing file
			// keep it on.
			if (temp == 1) 
				result = false;
			inputStream.close();
		} catch (Exception e) {
			result =true; // default
		}
		
		return  result ;
	}
}
