/*
 * Builds dialogs exactly as AlertDialog.Builder does; its one constructor only hands the context
 * up.
 */
package com.lordavia.focusontime.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/** A yes-or-no question, built as an AlertDialog. */
public class ConfirmDialog extends AlertDialog.Builder {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
