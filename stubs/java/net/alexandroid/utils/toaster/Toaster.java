// Stand-in for Toaster (net.alexandroid.utils.toaster.Toaster): a short toast showing an icon beside its text.
package net.alexandroid.utils.toaster;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Toaster {

    public static void showToastImage(Context context, String text, int drawableRes) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableRes);
        TextView message = new TextView(context);
        message.setText(text);
        layout.addView(icon);
        layout.addView(message);
        toast.setView(layout);
        toast.show();
    }
}
