/*
 * A one-button dialog that either sends the user back to RealNameDialog or ends the process,
 * chosen by the exitApp flag. getInstance keeps one dialog per activity SysManager holds,
 * setExitApp picks the mode before show, and show labels the button for that mode.
 */
package com.xm.hb.i.b.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.bloom.fhddx.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xm.hb.i.b.ui.SysManager;

public class RealNameTipDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Button goOnButton;

    private static RealNameTipDialog instance;

    /**
     * Once set, stays true on this object until setExitApp changes it or getInstance builds a new
     * one.
     */
    private boolean exitApp = false;

    public RealNameTipDialog(@NonNull Context context) {
        super(context, R.style.dialog);

        this.context = context;
    }

    /**
     * Built with the activity SysManager holds, and built again once SysManager holds another.
     */
    public static RealNameTipDialog getInstance() {
        if (instance == null || instance.context != SysManager.getInstance().getActivity()) {
            instance = new RealNameTipDialog(SysManager.getInstance().getActivity());
        }

        return instance;
    }

    public RealNameTipDialog setExitApp(boolean value) {
        exitApp =  value;
        return instance;
    }

    /**
     * Empty, so the back key does not close this dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // In exit mode the button ends the process with status 0; otherwise it hides this dialog
        // and reopens the real-name form.
        if (exitApp) {
            //退出游戏
            System.exit(0);
            hide();
        } else {
            hide();

            RealNameDialog.getInstance().show();

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qmoview_dialog_realname_tip);
        goOnButton = findViewById(R.id.btn_go_on);
        goOnButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The text is set after super.show() because the first show runs onCreate, where
        // goOnButton is found; before that it is null.
        super.show();

        if (exitApp) {
            goOnButton.setText("确定");
        } else {
            goOnButton.setText("前往认证");
        }
    }
}
