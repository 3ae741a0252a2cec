// Stand-in for the Facebook SDK (com.facebook.FacebookSdk): initialisation without any Graph API calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context applicationContext) {
    }
}
