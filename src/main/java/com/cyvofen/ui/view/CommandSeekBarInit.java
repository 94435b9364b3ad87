package com.cyvofen.ui.view;

import android.view.View;

/**
 * Copies max, increment, progress and title from the model into a ControlSeekBarView, then starts
 * listening.
 */
public class CommandSeekBarInit implements Command	{

	private ProgressTransformer transformer;

	private ControlSeekBarModel controlModel;

	public CommandSeekBarInit( ControlSeekBarModel controlModel ) {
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

		ControlSeekBarView controlView = ( ControlSeekBarView )view;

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
