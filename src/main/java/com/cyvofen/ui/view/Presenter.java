package com.cyvofen.ui.view;

public interface Presenter {
    /**
     * Receives the command that sets the control up and the command run on each value change.
     */
    void init(final Command initCommand, final Command updateCommand);
}
