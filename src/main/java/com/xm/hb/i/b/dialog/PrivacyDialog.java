/*
 * Shows a modal consent dialog that cannot be closed without a decision, with body text that
 * carries two clickable links and a checkbox that must be ticked before confirming. onCreate
 * builds the spannable text and wires both the links and the two underlined labels to open
 * AgreementActivity with a USER or PRIVACY type. It also prepares a scale pulse for the checkbox.
 * Confirming with the box ticked stores "1" under AGREED_KEY through LocalStorage, calls the
 * registered OnAgreeListener and dismisses. Back and cancel end the process with System.exit, and
 * every click handler reports its view to SensorsDataAutoTrackHelper.
 */
package com.xm.hb.i.b.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bloom.fhddx.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xm.hb.i.b.ui.storage.LocalStorage;
import com.xm.hb.sdk.model.AgreementType;
import com.xm.hb.xm.qmosdk.view.activity.AgreementActivity;

public class PrivacyDialog extends Dialog {
    /**
     * Preference key that onConfirmClick writes "1" under; it is public and static, so other code
     * can read the same key through LocalStorage.
     */
    public static String AGREED_KEY = "qmo_ls_protocal_isagree";

    private TextView userAgreementView;
    private TextView privacyPolicyView;
    private TextView contentText;
    private CheckBox agreeCheckBox;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * The context given to the constructor, used to start AgreementActivity and to show the toast.
     */
    private Context context;
    /**
     * Must be set through setOnAgreeListener before the user confirms, because onConfirmClick
     * calls it directly.
     */
    private OnAgreeListener agreeListener;

    public PrivacyDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    public void setOnAgreeListener(OnAgreeListener listener) {
        this.agreeListener = listener;

    }

    /**
     * Back press terminates the whole process instead of closing the dialog.
     */
    @Override
    public void onBackPressed() {
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qmoview_dialog_protocol);
        // Together with the back override, this leaves the buttons as the only way out of the
        // dialog.
        setCanceledOnTouchOutside(false);

        contentText = findViewById(R.id.tv_str2);
        // The leading spaces are part of the string and count toward the fixed span offsets set
        // below.
        final String content = "        为了更好地保护您的权益，在此为您介绍在服务的过程中我们将如何规范安全地收集、存储、保护、使用及对外提供您的信息，请您充分了解《用户协议》,《隐私政策》。请您知悉，您同意隐私政策仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。\n" +
                "\n" +
                "        如您已详细阅读并同意,请点击\"同意\"开始使用我们的服务";
        SpannableString spannableString = new SpannableString(content);

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                // Opens the same screen as onUserAgreementClick, so the in-text link and the
                // separate label behave alike.
                context.startActivity(new Intent(context, AgreementActivity.class).putExtra("type", AgreementType.USER.value));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                context.startActivity(new Intent(context, AgreementActivity.class).putExtra("type", AgreementType.PRIVACY.value));
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }
        };

        // 《用户协议》与《隐私政策》在文本中的位置
        spannableString.setSpan(userAgreementSpan, 70, 76, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both ranges (70 to 76 and 77 to 83) are fixed character offsets into content with an
        // exclusive end, each covering six characters; editing any text before them shifts what
        // the links cover, so these numbers must change with the string.
        spannableString.setSpan(privacyPolicySpan, 77, 83, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(spannableString);
        // LinkMovementMethod routes taps on the ClickableSpans to their onClick; without it the
        // links are drawn but taps do nothing.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        userAgreementView = findViewById(R.id.tv_yhxy);
        privacyPolicyView = findViewById(R.id.tv_yszc);
        cancelButton = findViewById(R.id.btn_no);
        confirmButton = findViewById(R.id.btn_yes);
        agreeCheckBox = findViewById(R.id.cb_yes);

        // setFlags replaces the paint's whole flag set with UNDERLINE_TEXT_FLAG rather than adding
        // the flag to it.
        userAgreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        AnimationSet animationSet = new AnimationSet(false);
        // Scales from 80% to 90% around the view centre; with REVERSE and a repeat count of 2 it
        // plays three 200 ms passes (grow, shrink, grow), about 600 ms in all.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.8f, 0.9f, 0.8f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200L);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(2);
        animationSet.addAnimation(scaleAnimation);

        userAgreementView.setOnClickListener(v -> onUserAgreementClick(v));
        privacyPolicyView.setOnClickListener(v -> onPrivacyPolicyClick(v));
        // The same AnimationSet instance is reused on every unticked confirm, restarting the pulse
        // each time.
        confirmButton.setOnClickListener(v -> onConfirmClick(animationSet, v));
        cancelButton.setOnClickListener(v -> {
            System.exit(0);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @SensorsDataInstrumented
    private void onUserAgreementClick(View view) {
        context.startActivity(new Intent(context, AgreementActivity.class).putExtra("type", AgreementType.USER.value));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onPrivacyPolicyClick(View view) {
        context.startActivity(new Intent(context, AgreementActivity.class).putExtra("type", AgreementType.PRIVACY.value));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(AnimationSet animationSet, View view) {
        // Unticked case: show a toast, pulse the checkbox and return without storing anything, so
        // the dialog stays open.
        if (!agreeCheckBox.isChecked()) {
            Toast.makeText(context, "请确认已详细阅读", Toast.LENGTH_LONG).show();
            agreeCheckBox.startAnimation(animationSet);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // The write happens before the listener runs, so the listener can already read AGREED_KEY;
        // LocalStorage skips the write if no activity is registered with SysManager.
        LocalStorage.getInstance().putString(AGREED_KEY, "1");
        agreeListener.onAgree();
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Callback fired once agreement has been confirmed and stored, just before the dialog
     * dismisses.
     */
    public interface OnAgreeListener {
        void onAgree();

    }
}
