/*
 * Shows a long HTML toast with a badge image, built the same way as ToastHelper's toast and placed
 * a third of the screen height from the top. The badge is fetched once with Glide and kept in a
 * static drawable, and later toasts reuse it without loading again. Each call inflates a new
 * layout and repoints the static view fields at it.
 */
package com.xm.hb.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bloom.fhddx.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class VideoToast {

    private static Toast toast;
    private static TextView messageView;
    private static ImageView badgeView;
    /**
     * Null until the first Glide load completes, then shared by every later call.
     */
    private static Drawable badgeDrawable;


    public static void showVideoToast(Context activity, String message) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.video_toast, null);
        messageView = layout.findViewById(com.kwad.sdk.R.id.message);
        badgeView = layout.findViewById(R.id.redbug);
        if (message.contains("视频奖励")) {
            String highlightedMessage = message.replace("视频奖励", "<font color='#ffd736'>视频奖励</font>");
            messageView.setText(Html.fromHtml(highlightedMessage));
        } else {
            messageView.setText(Html.fromHtml(message));
        }
        // On the first call the toast is shown at once, while the image is still loading, so the
        // badge may appear only after the load finishes, or not at all.
        if (badgeDrawable != null) {
            badgeView.setBackground(badgeDrawable);
        } else {
            Glide.with(activity).load("https://static.gamehost.example/apk/redbug.jpg").into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    badgeDrawable = resource;
                    // Sets the badge on whichever view badgeView points to when the load finishes.
                    // If a newer toast was built in the meantime, that is the newer toast's view.
                    VideoToast.badgeView.setBackground(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        }
        toast = new Toast(activity);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int height = display.getHeight();
        // Same placement as in ToastHelper: Gravity.TOP with a y offset of height / 3.
        toast.setGravity(Gravity.TOP, 0, height / 3);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
