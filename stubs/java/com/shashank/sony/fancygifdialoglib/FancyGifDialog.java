// Stand-in for FancyGifDialog-Android (com.shashank.sony.fancygifdialoglib.FancyGifDialog): an alert with a picture, a title, a message and up to two buttons, shown by build().
package com.shashank.sony.fancygifdialoglib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class FancyGifDialog {

    private FancyGifDialog() {
    }

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveBtnText, negativeBtnText;
        private int gifResource;
        private boolean cancel = true;
        private FancyGifDialogListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public Builder setGifResource(int gifResource) {
            this.gifResource = gifResource;
            return this;
        }

        public Builder isCancellable(boolean cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder OnPositiveClicked(FancyGifDialogListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder OnNegativeClicked(FancyGifDialogListener listener) {
            this.negativeListener = listener;
            return this;
        }

        // Shows the dialog. A button closes it, then runs its listener; the negative button is
        // there only when it has a text or a listener.
        public FancyGifDialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancel)
                    .setPositiveButton(positiveBtnText != null ? positiveBtnText : "Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (positiveListener != null) positiveListener.OnClick();
                        }
                    });
            // The picture becomes the dialog's small title icon, not the animated image the real
            // library shows.
            if (gifResource != 0) builder.setIcon(gifResource);
            if (negativeBtnText != null || negativeListener != null) {
                builder.setNegativeButton(negativeBtnText != null ? negativeBtnText : "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) negativeListener.OnClick();
                    }
                });
            }
            builder.show();
            return new FancyGifDialog();
        }
    }
}
