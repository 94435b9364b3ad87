package com.cyvofen.ui.view;

public interface Presenter {
    /**
     * Receives the commands bound to the up and down actions.
     */
    void init(final Command upCommand, final Command downCommand);
}
