/*
 * Shows a title-less dialog holding only a default ProgressBar; the fragment is made
 * non-cancellable, so back presses and outside taps leave it open.
 */
package com.cyvofen.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Non-cancellable progress indicator shown while the gallery checks an image.
 */
public class HomeScanningDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        Dialog dialog = new Dialog(getActivity());
        // Window features must be requested before setContentView, so this line has to come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(getActivity()));
        return dialog;
    }
}
