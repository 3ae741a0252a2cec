/*
 * Full-screen, non-cancelable dialog shown when there is no internet connection. Its retry button
 * starts InternetDetectorTask and swaps itself for a progress bar while the check runs.
 * onPostExecute then either dismisses the dialog and reports true to the DismissListener, or
 * brings the button back. onStart stretches the window over the whole screen and sets the showing
 * flag that callers read through getDialogNoInternetIsShowing.
 */
package com.garbenex.klassy.vemberfashion.CustomDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garbenex.klassy.vemberfashion.CustomeView.PrimaryButton;
import com.garbenex.klassy.vemberfashion.Helper.Network.InternetDetectorTask;
import com.garbenex.klassy.vemberfashion.R;

public class FullScreenDialog extends DialogFragment {

    private ProgressBar layoutProgressBar;
    private PrimaryButton btnTryAgain;
    /**
     * A boxed Boolean that stays null until the first onStart; this class itself only ever sets it
     * to true.
     */
    private Boolean dialogNoInternetIsShowing;
    private DismissListener mDismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, so it lives in onCreate rather than in
        // onCreateDialog or onStart.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        // Back presses and outside taps are ignored, so a successful retry is the only way the
        // dialog closes itself.
        setCancelable(false);
    }

    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.no_internet_connection_layout, container, false);
        layoutProgressBar = v.findViewById(R.id.layoutProgressBar);
        btnTryAgain = v.findViewById(R.id.btnTryAgain);
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the button while a check runs keeps a second check from starting before
                // the first one reports.
                btnTryAgain.setVisibility(View.GONE);
                layoutProgressBar.setVisibility(View.VISIBLE);
                new InternetDetectorTask(null) {
                    @Override
                    protected void onPostExecute(Boolean internetIsAvailable) {
                        super.onPostExecute(internetIsAvailable);
                        // A dialog destroyed while the check ran (the screen was recreated) has
                        // nothing left to close.
                        if (!isAdded()) {
                            return;
                        }
                        if (internetIsAvailable) {
                            // The listener is called after dismiss, and only ever with true. A
                            // failed check just brings the button back. The check may end after
                            // the app went to the background, so the state may be saved already.
                            dismissAllowingStateLoss();
                            if (mDismissListener != null) {
                                mDismissListener.onDismissResult(internetIsAvailable);
                            }
                        } else {
                            btnTryAgain.setVisibility(View.VISIBLE);
                            layoutProgressBar.setVisibility(View.GONE);
                        }
                    }
                }.execute();
            }
        });
        return v;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null when the fragment is not shown as a dialog, and then no window
        // exists to resize.
        if(dialog != null) {
            setDialogNoInternetIsShowing(true);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Done in onStart, once the dialog and its window exist, so MATCH_PARENT in both
            // directions overrides the size the style would give.
            dialog.getWindow().setLayout(width, height);
        }
    }

    public Boolean getDialogNoInternetIsShowing() {
        return dialogNoInternetIsShowing;
    }

    public void setDialogNoInternetIsShowing(Boolean dialogNoInternetIsShowing) {
        this.dialogNoInternetIsShowing = dialogNoInternetIsShowing;
    }

    public interface DismissListener {
        void onDismissResult(boolean dismissResult);
    }

}
