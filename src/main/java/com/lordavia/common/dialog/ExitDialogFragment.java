/*
 * Builds an alert dialog with exit and cancel buttons when the fragment is shown. One button acts
 * on the hosting activity and the other on the fragment itself.
 */
package com.lordavia.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.lordavia.focusontime.pro.R;

/**
 * Asks whether to leave the app: exit finishes the screen that showed it, cancel stays.
 */
public class ExitDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built in onCreateDialog, so the fragment manager recreates it along with
        // the fragment, for example after a rotation.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.exitPrompt)
                .setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The host activity is looked up at click time; finishing it also takes
                        // down this dialog.
                        getActivity().finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing through the fragment removes the fragment as well as its
                        // dialog.
                        dismiss();
                    }
                })
                .create();
    }
}
