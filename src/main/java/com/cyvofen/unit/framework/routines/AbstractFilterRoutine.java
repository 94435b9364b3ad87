/*
 * Gives every FilterRoutine step an empty body, so subclasses override only the steps they need.
 */
package com.cyvofen.unit.framework.routines;

public abstract class AbstractFilterRoutine implements FilterRoutine {
	
	@Override
	public void execute(RoutineModel routineModel) {
	}
	
	@Override
	public void apply(RoutineModel routineModel) {
	}
	
	@Override
	public void cancel(RoutineModel routineModel) {
	}
}
