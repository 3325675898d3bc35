/*
 * Returns a fixed array of five type strings in a set order; the Activity argument is not read.
 */
package com.dorrara.android.share;

import android.app.Activity;

class arrangeItemArratWithLocal {
	
	
public String[] arrangeItemArratWithLocale(Activity act){
		
		String[] arrangedit = {"whatsapp","Line","Twitter","We Chat","Kakao Talk"};
		return arrangedit;
		
	}
}
