package com.dorrara.android.payment.chooser;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Rows of the payment chooser, in the order of the given list: the channel's icon and name.
 */
public class ChooserAdapter extends ArrayAdapter<ListButton> {

	public ChooserAdapter(Activity act, ArrayList<ListButton> items) {
		super(act, 0, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListButton item = getItem(position);
		return makeRow(getContext(), item.getIcon(), item.getName());
	}

	/**
	 * One light-on-dark row: the icon read from the app's assets when that file exists (none for
	 * an empty name), then the text.
	 */
	public static View makeRow(Context context, String icon, String name) {
		// Sizes below are in dp scaled by density, e.g. 16dp of padding is 32 px at density 2.0.
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding((int) (16 * d), (int) (12 * d), (int) (16 * d), (int) (12 * d));
		// A null or empty icon name skips the asset lookup, so such rows show text only.
		if (icon != null && !icon.equals("")) {
			try {
				InputStream in = context.getAssets().open(icon);
				ImageView iv = new ImageView(context);
				// A file that cannot be decoded as an image still keeps its 40dp space, with
				// nothing drawn in it.
				iv.setImageBitmap(BitmapFactory.decodeStream(in));
				in.close();
				// A 40dp square, e.g. 120x120 px at density 3.0, with 12dp of space before the
				// text.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (40 * d), (int) (40 * d));
				lp.rightMargin = (int) (12 * d);
				row.addView(iv, lp);
			} catch (IOException e) {
				// no icon file: the row shows only its text
			}
		}
		TextView tv = new TextView(context);
		tv.setText(name);
		tv.setTextColor(Color.parseColor("#cccccc"));
		// TextView.setTextSize(float) takes scaled pixels, so this follows the user's font size
		// setting.
		tv.setTextSize(18);
		row.addView(tv);
		return row;
	}
}
