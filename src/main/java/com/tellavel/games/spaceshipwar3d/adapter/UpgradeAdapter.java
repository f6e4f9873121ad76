/*
 * Lists three purchasable upgrades whose title, icon, cost and description come from parallel
 * arrays sharing one index. The caller supplies one buy button per upgrade, and getView moves each
 * button into its row's layout. getView also enables or disables the button from the public point
 * total. The caller can read a price through getCost.
 */
package com.tellavel.games.spaceshipwar3d.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavel.games.spaceshipwar3d.R;
import com.tellavel.games.spaceshipwar3d.Upgrade;

public class UpgradeAdapter extends ArrayAdapter<Object>{
	private String[] title = {"Faster Laser Reloader", "Double Laser Power", "Sideway Movement Engine"};
	private int[] icon = {R.drawable.light, R.drawable.shoot_ctl, R.drawable.side_move_ctl};
	private int[] cost = {2000, 5000, 5000};
	private String[] info = {
			"Increase speed to reload the laser shoot by 20%",
			"Shoot double laser. Increase the possibility to hit and double " + 
			"the damage to the enemy.",
			"Enable the ship to move sideway. Push and hold the sideway move " +
			"button, and move the ship aside using accelerometer."};
	private Upgrade context;
	private Button[] buy;
	/**
	 * Read only inside getView, so a changed total affects the buttons the next time their rows
	 * are drawn.
	 */
	public int point;
	public UpgradeAdapter(Context context, int textViewResourceId, int point, Button[] buy) {
		super(context, textViewResourceId);
		// The context must be an Upgrade activity, or this cast throws ClassCastException.
		this.context = (Upgrade) context;
		this.point = point;
		this.buy = buy;
	}

	@Override
	public int getCount() {
		// The count comes from title alone, so cost, icon, info and buy must each have at least
		// this many entries.
		return title.length;
	}

	public int getCost(int iUpgrade) {
		// An index outside 0 to 2 throws ArrayIndexOutOfBoundsException.
		return cost[iUpgrade];
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		
		if (row == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			row = inflater.inflate(R.layout.row_upgrade, null);
		}
		
		// A reused row, or the button's row of an earlier call, gives the button up to this row.
		LinearLayout lay_buy = (LinearLayout) row.findViewById(R.id.lay_u_buy);
		if (buy[position].getParent() != lay_buy) {
			// A view can have only one parent, so the button is detached first; addView would
			// throw IllegalStateException if it still had one.
			if (buy[position].getParent() != null)
				((ViewGroup) buy[position].getParent()).removeView(buy[position]);
			// A recycled row may still hold the button of another position, so the layout is
			// emptied before this one is added.
			lay_buy.removeAllViews();
			lay_buy.addView(buy[position]);
		}
		
		TextView txt_title = (TextView) row.findViewById(R.id.txt_u_title);
		ImageView img_icon = (ImageView) row.findViewById(R.id.img_u_icon);
		TextView txt_cost = (TextView) row.findViewById(R.id.txt_u_cost);
		TextView txt_info = (TextView) row.findViewById(R.id.txt_u_info);
		
		// A button whose text equals the btn_upgraded string stays disabled regardless of points.
		// Otherwise it is enabled only when point covers the cost; with 3000 points only the 2000
		// upgrade is buyable.
		if (buy[position].getText().toString()
				.compareTo(context.getString(R.string.btn_upgraded)) == 0) {
			buy[position].setEnabled(false);
		}
		else if (point < cost[position])
			buy[position].setEnabled(false);
		else
			buy[position].setEnabled(true);
		txt_title.setText(title[position]);
		img_icon.setImageResource(icon[position]);
		txt_cost.setText("Cost: " + Integer.toString(cost[position]) + " points");
		txt_info.setText(info[position]);
		return row;
	}

}
