/*
 * Shows a fixed list of seven level rows, marking each with an icon by comparing its position to
 * lastLevel: earlier levels get a completed icon, the current level gets none, and later levels
 * get a lock icon.
 */
package com.tellavel.games.spaceshipwar3d.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellavel.games.spaceshipwar3d.R;

public class MapAdapter extends ArrayAdapter<Object>{
	private Context context;
	private int lastLevel;
	public MapAdapter(Context context, int textViewResourceId, int lastLevel) {
		super(context, textViewResourceId);
		this.context = context;
		this.lastLevel = lastLevel;
	}

	@Override
	public int getCount() {
		// The count is fixed at seven no matter what items the adapter holds, so getView is called
		// for positions 0 to 6 only.
		return 7;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if (row == null) {
			// The context passed to the constructor must be an Activity, or this cast throws
			// ClassCastException.
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(R.layout.row, null);
		}
		
		TextView txt = (TextView) row.findViewById(R.id.txt_list);
		ImageView img = (ImageView) row.findViewById(R.id.img_list_icon);
		// A recycled row may have been hidden for the current level, so visibility is reset before
		// the icon is chosen.
		img.setVisibility(ImageView.VISIBLE);
		
		// lastLevel counts from zero like position; with lastLevel 2, rows 0 and 1 show completed,
		// row 2 shows no icon, and rows 3 to 6 show the lock.
		if (position > lastLevel) {
			img.setImageResource(R.drawable.lock_icon);
		}
		else if (position == lastLevel) {
			img.setVisibility(ImageView.INVISIBLE);
		}
		else {
			img.setImageResource(R.drawable.completed_icon);
		}
		
		txt.setText("Level " + Integer.toString(position + 1));
		
		return row;
	}
}
