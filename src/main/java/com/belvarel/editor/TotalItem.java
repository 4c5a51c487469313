/*
 * Holds the pieces of one editor item: an image entity, a drawn path with its paint and points,
 * and a rectangle. Every field starts null and each getter returns null until its setter runs;
 * setters keep the given reference, so later changes to a passed Path, Paint or list show through.
 */
package com.belvarel.editor;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;

public class TotalItem {
	private MultiTouchEntity ImageData = null;
	private Path PathData = null;
	private Paint Color = null;
	private ArrayList<PathPoint> point = null;
	private Rect region = null;
	
	
	public Paint getColor() {
		return Color;
	}
	public void setColor(Paint color) {
		Color = color;
	}
	public Rect getRegion() {
		return region;
	}
	public void setRegion(Rect region) {
		this.region = region;
	}
	public ArrayList<PathPoint> getPoint() {
		return point;
	}
	public void setPoint(ArrayList<PathPoint> point) {
		this.point = point;
	}
	public MultiTouchEntity getImageData() {
		return ImageData;
	}
	public void setImageData(MultiTouchEntity imageData) {
		ImageData = imageData;
	}
	public Path getPathData() {
		return PathData;
	}
	public void setPathData(Path pathData) {
		PathData = pathData;
	}

}
