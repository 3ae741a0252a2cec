// Stand-in for Google Play services (com.google.android.gms.common.api.Status): a status code and, when the user can fix it, the screen to do so.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public final class Status implements Result {
    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    // Opens the screen that fixes the problem; its answer comes to the activity's onActivityResult.
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) throw new IntentSender.SendIntentException("No resolution for status " + statusCode);
        activity.startActivityForResult(resolution, requestCode);
    }
}
