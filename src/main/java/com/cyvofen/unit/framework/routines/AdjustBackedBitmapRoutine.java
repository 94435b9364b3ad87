/*
 * Runs a Filter from a RoutineModel's input bitmap into its output bitmap. apply then copies the
 * output over the input to keep the result, and cancel copies the input back over the output to
 * discard it. One lazily created shared instance serves every model, since the routine keeps no
 * per-call state of its own.
 */
package com.cyvofen.unit.framework.routines;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyvofen.unit.framework.filters.Filter;

import java.io.Serializable;

public class AdjustBackedBitmapRoutine extends AbstractFilterRoutine implements Serializable {

	private static final long serialVersionUID = -4807489679389395622L;

	private static AdjustBackedBitmapRoutine instance;
	
	public static FilterRoutine getInstance() {
		
		if (instance == null) {
			instance = new AdjustBackedBitmapRoutine();
		}
		
		return instance;
	}

	@Override
	public void execute(RoutineModel routineModel) {
		Filter filter = routineModel.getFilter();
		Bitmap bitmapIn = routineModel.getBitmapIn();
		Bitmap bitmapOut = routineModel.getBitmapOut();
		
		filter.filter(bitmapIn, bitmapOut);
	}
	
	@Override
	public void apply(RoutineModel routineModel) {
		Bitmap bmToDraw = routineModel.getBitmapIn();
		Bitmap bmToBeDrawn = routineModel.getBitmapOut();

		Canvas canvas = new Canvas(bmToDraw);
		canvas.drawBitmap(bmToBeDrawn, 0, 0, null);
	}
	
	@Override
	public void cancel(RoutineModel routineModel) {
		Canvas canvas = new Canvas(routineModel.getBitmapOut());
		canvas.drawBitmap(routineModel.getBitmapIn(), 0, 0, null);
	}
}
