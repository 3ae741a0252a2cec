/*
 * An AlertDialog.Builder subclass whose only constructor passes the context straight through.
 */
package com.garbenex.klassy.vemberfashion.CustomDialog;

import android.app.AlertDialog;
import android.content.Context;

public class BaseAlertDialog extends AlertDialog.Builder {


    public BaseAlertDialog(Context context) {
        super(context);
    }




}
