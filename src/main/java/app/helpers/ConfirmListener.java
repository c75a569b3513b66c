/*
 * Handles the save dialog's OK button. It keeps the dialog, context, file name and view it was
 * given, dismisses the dialog, and then posts a SaveRunnable to run one second later on a Handler
 * bound to the clicking thread's looper.
 */
package app.helpers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;

final class ConfirmListener implements DialogInterface.OnClickListener {
    final AlertDialog val$dialog;

    final Context val$context;

    final String val$fname;

    final View val$mView;

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        val$dialog.dismiss();
        (new Handler()).postDelayed(new SaveRunnable(this), 1000L);
    }

    ConfirmListener(AlertDialog dialog, Context context, String fname, View mView) {
        val$dialog = dialog;
        val$context = context;
        val$fname = fname;
        val$mView = mView;
    }
}
