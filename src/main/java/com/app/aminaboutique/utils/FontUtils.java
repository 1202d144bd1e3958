/*
 * Loads a Typeface from an asset path and applies it to the given widget, with one overload each
 * for TextView, Button, EditText and TextInputLayout. Every call creates the typeface again and
 * overwrites the shared static field with it.
 */
package com.app.aminaboutique.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontUtils {

	/**
	 * Holds only the typeface loaded by the most recent changeFont call.
	 */
	static Typeface customFont;
	
	public static void changeFont(Context activity, TextView tv, String fontpath){
		customFont= Typeface.createFromAsset(activity.getAssets(), fontpath);
		tv.setTypeface(customFont);
	}
	
	
	public static void changeFont(Context activity, Button btn, String fontpath){
		customFont= Typeface.createFromAsset(activity.getAssets(), fontpath);
		btn.setTypeface(customFont);
	}
	
	
	public static void changeFont(Context activity, EditText edt, String fontpath){
		customFont= Typeface.createFromAsset(activity.getAssets(), fontpath);
		edt.setTypeface(customFont);
	}
	public static void changeFont(Context activity, TextInputLayout et, String fontpath){
		customFont= Typeface.createFromAsset(activity.getAssets(), fontpath);
		et.setTypeface(customFont);
	}
	
}
