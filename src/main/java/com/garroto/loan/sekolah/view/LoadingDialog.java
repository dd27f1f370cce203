/*
 * Keeps at most one spinner on screen across the app, remembered in static fields together with
 * the context that showed it.
 */
package com.garroto.loan.sekolah.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * One spinner dialog at a time, owned by the activity that showed it.
 */
public class LoadingDialog extends Dialog {
    private static LoadingDialog dialog;
    private static Context owner;

    private LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        // Back cannot close it, so only dismiss from its owner removes it.
        setCancelable(false);
    }

    public static void show(Context context) {
        // A repeat show from the same context does nothing; a different context first closes the
        // current dialog.
        if (dialog != null && owner == context) {
            return;
        }
        dismiss(owner);
        owner = context;
        dialog = new LoadingDialog(context);
        dialog.show();
    }

    public static void dismiss(Context context) {
        if (dialog != null && owner == context) {
            dialog.dismiss();
            dialog = null;
            owner = null;
        }
    }
}
