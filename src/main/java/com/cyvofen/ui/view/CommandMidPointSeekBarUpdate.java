package com.cyvofen.ui.view;

import android.view.View;

import com.cyvofen.unit.framework.model.FilterProgressModel;

/**
 * Copies the control's progress into the model, then runs the filter.
 */
public class CommandMidPointSeekBarUpdate implements Command
{
    private final FilterProgressModel filterProgressModel;

    private ProgressTransformer transformer;

    public CommandMidPointSeekBarUpdate( FilterProgressModel filterProgressModel ) {
        this.filterProgressModel = filterProgressModel;
    }

    /**
     * 
     * @param transformer applied to the control progress before it is stored in the model. If transformer==null, the progress is used unchanged.
     */
    public CommandMidPointSeekBarUpdate setTransformer( ProgressTransformer transformer ) {
        this.transformer = transformer;
        return this;
    }

    @Override
    public void execute( View view ) {

        ControlMidPointSeekBarView controlView = ( ControlMidPointSeekBarView )view;

        int progress = controlView.getProgressValue();
        if ( transformer != null )
        	progress = transformer.transform( progress );
        // The model is updated before the filter command runs, since that command checks whether
        // the amount has changed.
        filterProgressModel.setProgress( progress );

        new CommandExecuteFilter().execute( view );	
    }
}
