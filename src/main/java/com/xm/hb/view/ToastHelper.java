/*
 * Shows a custom long toast with a title and an HTML message, inflated from dialog_toast. It is
 * placed near the top, a third of the screen height down. Every call builds a new view and toast
 * and overwrites the static fields.
 */
package com.xm.hb.view;

import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.bloom.fhddx.R;

public class ToastHelper {

    private static Toast toast;
    private static TextView messageView;
    private static TextView titleView;

    public static void showToast(Context activity, String message, String title) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_toast, null);
        messageView = layout.findViewById(com.kwad.sdk.R.id.message);
        titleView = layout.findViewById(com.kwad.sdk.R.id.title);
        // Each occurrence of the phrase is wrapped in a font tag so it shows in that color. The
        // message is parsed as HTML in both branches, so any tags in it are rendered.
        if(message.contains("视频奖励")){
            String highlightedMessage = message.replace("视频奖励", "<font color='#ffd736'>视频奖励</font>");
            messageView.setText(Html.fromHtml(highlightedMessage));
        }else{
            messageView.setText(Html.fromHtml(message));
        }
        titleView.setText(title);
        toast = new Toast(activity);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int height = display.getHeight();
        // The y offset is measured from the top. A screen 2400 px high puts the toast 800 px down.
        toast.setGravity(Gravity.TOP, 0, height/3);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
