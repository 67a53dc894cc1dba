/*
 * Sizes the view to show its bitmap across the full screen width, keeping the bitmap's aspect
 * ratio but never exceeding 80% of the screen height. setImageBitmap stores the bitmap, has
 * updateBitmapSize cache its pixel size, and then writes the scaled size into the view's layout
 * params. Both constructors set the attached flag, so updateBitmapSize reads the size at once.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class FitImageView extends AppCompatImageView {

	private Bitmap bitmap;

	private boolean attached;
	
	private int bitmapHeight, bitmapWidth;

	private boolean pendingUpdate;

	public FitImageView(Context context) {
		super(context);
		markAttached();
	}

	public FitImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		markAttached();
	}

	private void markAttached() {
		attached = true;
		if (pendingUpdate) {
			updateBitmapSize();
			pendingUpdate = false;
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		super.setImageBitmap(bitmap);

		this.bitmap = bitmap;

		updateBitmapSize();

		// scale to the screen width, but never taller than 80% of the screen height
		int width_screen = getResources().getDisplayMetrics().widthPixels;
		double height_screen = getResources().getDisplayMetrics().heightPixels;
		double scale_refer = (int) (height_screen*0.8);
		
		double height = bitmapHeight;
		double width = bitmapWidth;
		// For example, on a 1080x1920 screen with a 500x1000 bitmap, the width scale is 2.16. That
		// gives a height of 2160, which is above the cap of 1536, so the scale becomes 1.536 and
		// the view is 768x1536.
		double scale = width_screen*1.0/width;
		
		if(height * scale > scale_refer){
			scale = scale_refer*1.0 / height;
		}
		
		height = height * scale;
		width = width * scale;
		
		 
		// The view must already have layout params, from inflation or from being added to a
		// parent, before a bitmap is set, because they are changed in place here.
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		layoutParams.width=(int) (width);
		layoutParams.height=(int) (height);
		

		this.setLayoutParams(layoutParams);
	}

	private void updateBitmapSize() {
		if (!attached) {
			pendingUpdate = true;
			return;
		}
		if (bitmap == null) {
			return;
		}

		bitmapHeight = bitmap.getHeight();
		bitmapWidth = bitmap.getWidth();
		invalidate();
	}
}
