/*
 * ImageView that loads a picture from a content Uri, keeps the decoded bitmap, and draws a white
 * three-pixel frame over the centered largest square; getCroppedImage cuts that same square out of
 * the kept bitmap.
 */
package com.pelneno.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

	private Bitmap bitmap;
	private Paint framePaint = new Paint();

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(3);
		framePaint.setColor(Color.WHITE);
	}

	public void setImageUri(Uri uri) {
		try {
			InputStream in = getContext().getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			// When opening fails, the field keeps whatever it held, so the previous picture, or
			// none, is shown again.
			Log.e("CropImageView", "Cannot load " + uri, e);
		}
		setImageBitmap(bitmap);
	}

	// The crop frame is the centered largest square of the picture; null when nothing is loaded.
	public Bitmap getCroppedImage() {
		if (bitmap == null)
			return null;
		int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// A 60 by 40 picture gives side 40 and a 40 by 40 cut starting at (10, 0).
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		int side = Math.min(w, h);
		// Computed in the drawable's own pixels, then mapped by the image matrix into view space;
		// the matrix leaves out the padding, hence the offset.
		RectF frame = new RectF((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		getImageMatrix().mapRect(frame);
		frame.offset(getPaddingLeft(), getPaddingTop());
		canvas.drawRect(frame, framePaint);
	}
}
