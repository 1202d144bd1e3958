package com.app.aminaboutique.widgets;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class DrawableTopLeftEditTextView extends BitmapDrawable {

	public DrawableTopLeftEditTextView(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	@Override
	public void draw(Canvas canvas) {
		// Shift the drawable from the vertical centre towards the top, plus a fixed offset
		int verticalOffset = (canvas.getHeight() / 2) - (getIntrinsicHeight() / 2);
		// Saving lets restore undo the translation, so later drawing on this canvas stays
		// unshifted.
		canvas.save();
		// Canvas height 200 and icon height 40 give offset 80, so the icon is drawn 25 up.
		canvas.translate(0, -verticalOffset+55);
		super.draw(canvas);
		canvas.restore();
	}
}
