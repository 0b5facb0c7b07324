/*
 * Builds a ProgressDialog showing msg and returns it unshown, so the caller must call show() and
 * later dismiss().
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class LoadingBuilder {
    public static Dialog createDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        return dialog;
    }
}
