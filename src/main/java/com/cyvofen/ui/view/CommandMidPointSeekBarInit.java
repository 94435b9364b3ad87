package com.cyvofen.ui.view;

import android.view.View;

/**
 * Copies max, increment, progress and title from the model into a ControlMidPointSeekBarView, then
 * starts listening.
 */
public class CommandMidPointSeekBarInit implements Command	{

	private ProgressTransformer transformer;

	private ControlSeekBarModel controlModel;

	public CommandMidPointSeekBarInit( ControlSeekBarModel controlModel ) {
		this.controlModel = controlModel;
	}	

	/**
	 * 
	 * @param transformer applied to the model progress before it is set on the control. If transformer==null, the progress is used unchanged.
	 */
	public void setTransformer( ProgressTransformer transformer ) {
		this.transformer = transformer;
	}

	@Override
	public void execute( View view ) {

		// Throws ClassCastException for any other view type.
		ControlMidPointSeekBarView controlView = ( ControlMidPointSeekBarView )view;

		// The max is applied first, so the progress below is set against the model's range.
		controlView.maxProgress( controlModel.getMax() );

		int viewProgress = controlModel.getProgress();
		// Converts the model value into the control's scale.
		if ( transformer != null )
			viewProgress = transformer.transform( viewProgress );

		// Initializes the control display before it starts listening
		controlView.keyProgressIncrement( controlModel.getKeyProgressIncrement() ).progress( viewProgress )
				.setControlTitle( controlModel.getControlTitleId() ).startListening();

	}	
}
