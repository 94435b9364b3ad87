/*
 * Follows the same execute, apply and cancel flow as AdjustBackedBitmapRoutine, but the filter
 * also receives a PreProcessModel cached on the RoutineModel. The first execute builds it from the
 * two bitmaps, later executes reuse it, and apply or cancel recycles it and clears the field.
 * execute must run before apply or cancel on a model, because both dereference the cached model.
 */
package com.cyvofen.unit.framework.routines;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cyvofen.unit.framework.filters.Filter;
import com.cyvofen.unit.framework.filters.types.IPreProcessFilter;
import com.cyvofen.unit.framework.model.PreProcessModel;

import java.io.Serializable;

public class AdjustBackedBitmapRoutineWithPreProcess extends AbstractFilterRoutine implements Serializable {
	
	private static final long serialVersionUID = -4807489679389395622L;

	private static AdjustBackedBitmapRoutineWithPreProcess instance;
	
	public static FilterRoutine getInstance() {
		
		if (instance == null) {
			instance = new AdjustBackedBitmapRoutineWithPreProcess();
		}
		
		return instance;
	}
	
	/**
	 * The pre-process model is built on the first execute for a RoutineModel and reused by later
	 * calls until apply or cancel releases it. The filter must implement IPreProcessFilter, or the
	 * cast throws ClassCastException.
	 */
	@Override
	public void execute(RoutineModel routineModel) {
		if (routineModel.getPreProcessModel() == null) {
			final IPreProcessFilter preProcessableFilter = (IPreProcessFilter) routineModel.getFilter();
			final PreProcessModel preProcessModel = preProcessableFilter.createPreProcessModel(routineModel.getBitmapIn(), routineModel.getBitmapOut());
			routineModel.setPreProcessModel(preProcessModel);
		}

		Filter filter = routineModel.getFilter();
		Bitmap bitmapIn = routineModel.getBitmapIn();
		Bitmap bitmapOut = routineModel.getBitmapOut();
		
		// Every call, first or repeated, passes the same cached model until apply or cancel clears
		// it.
		filter.filter(bitmapIn, bitmapOut, routineModel.getPreProcessModel());
	}
	
	@Override
	public void apply(RoutineModel routineModel) {
		Bitmap bmToDraw = routineModel.getBitmapIn();
		Bitmap bmToBeDrawn = routineModel.getBitmapOut();

		Canvas canvas = new Canvas(bmToDraw);
		canvas.drawBitmap(bmToBeDrawn, 0, 0, null);
		
		// recycle immediately
		routineModel.getPreProcessModel().recycle();
		// Setting the field to null makes the next execute on this model build a fresh pre-process
		// model instead of reusing the recycled one.
		routineModel.setPreProcessModel(null);
	}
	
	@Override
	public void cancel(RoutineModel routineModel) {
		Canvas canvas = new Canvas(routineModel.getBitmapOut());
		canvas.drawBitmap(routineModel.getBitmapIn(), 0, 0, null);
		
		// recycle immediately
		routineModel.getPreProcessModel().recycle();
		routineModel.setPreProcessModel(null);
	}
}
