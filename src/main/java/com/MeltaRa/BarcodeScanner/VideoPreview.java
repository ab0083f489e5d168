package com.MeltaRa.BarcodeScanner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.SurfaceView;

/**
 * SurfaceView for preview pictures is captured from camera
 * @see SLCameraManager
 *
 */
public class VideoPreview extends SurfaceView {
	private boolean showOverlay;
	public VideoPreview(Context context, boolean showOverlay) {
		super(context);
		this.showOverlay = showOverlay;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (showOverlay) {
			Paint paint = new Paint();
			Paint paintOutlineBox = new Paint();
			/*
			 * In order to draw a transparent box with an outline around it,
			 * there must be one Paint to create the transparency and another
			 * to set the outline's color and style.
			 */
			paintOutlineBox.setStyle(Paint.Style.STROKE);
			// Set the right color to make the effect work!
			paint.setColor(Color.GRAY);
			paintOutlineBox.setColor(Color.WHITE);

			// Get the width and height of the view
			int vwidth = getWidth();
			int vheight = getHeight();

			// create top,bottom,left,and right rectangles(boxes)
			int left = vwidth / 4;
			int right = vwidth / 4 * 3;
			int upper = vheight / 5;
			int bottom = vheight / 5 * 4;

			// Alpha 180 of 255 dims the area outside the finder without hiding it.
			paint.setAlpha(180);

			// The side bands run the full height, while the top and bottom bands stay between left
			// and right, so no area is dimmed twice.
			Rect mRect = new Rect(0, 0, left, vheight); // LEFT
			Rect upperRect = new Rect(right, 0, vwidth, vheight); // RIGHT
			Rect underRect = new Rect(left, 0, right, upper);	//UPPER
			Rect rightRect = new Rect(left, bottom, right, vheight); // BOTTOM
			Rect centerRect = new Rect(left, upper, right, bottom); //FINDER
			
			canvas.drawRect(mRect, paint);
			canvas.drawRect(upperRect, paint);
			canvas.drawRect(underRect, paint);
			canvas.drawRect(rightRect, paint);
			canvas.drawRect(centerRect, paintOutlineBox);

			// Draw a red scan line
			Paint paintScan = new Paint();
			paintScan.setColor(Color.RED);
			paintScan.setStyle(Paint.Style.FILL_AND_STROKE);
			paintScan.setAlpha(180);
			// The scan line is 1 px tall at half the height and inset 7 px from each finder edge.
			// For a width of 480 it runs from 127 to 353.
			int scanLeft = (vwidth / 4) + 7;
			int scanRight = (vwidth / 4 * 3) - 7;
			int scanHeight = vheight / 2;
			Rect scanRect = new Rect(scanLeft, scanHeight, scanRight,
					scanHeight + 1);
			canvas.drawRect(scanRect, paintScan);
		}
	}

	public void setShowOverlay(boolean showOverlay) {
		// Nothing is redrawn here, so the change shows on the next draw.
		this.showOverlay = showOverlay;
	}
}
