/*
 * Contract for routines that run, keep or undo a filter pass on a RoutineModel.
 */
package com.cyvofen.unit.framework.routines;

public interface FilterRoutine {
	
	public void execute(RoutineModel routineModel);
	
	public void apply(RoutineModel routineModel);
	
	public void cancel(RoutineModel routineModel);

}
