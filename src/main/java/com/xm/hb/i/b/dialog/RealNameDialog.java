/*
 * Collects a name and ID number, checks both against regular expressions, then posts them to the
 * game server for real-name verification. getInstance keeps one dialog per activity that
 * SysManager holds. onClick validates the input, requires the agreement box and allows one request
 * per ten seconds before calling checkByServer. The server reply decides the outcome: success sets
 * verified and hides the dialog, a verified user who may not play is sent to RealNameTipDialog in
 * exit mode, and failures go to the optional RealNameCallback. Closing before verification opens
 * RealNameTipDialog, whose button reopens this dialog.
 */
package com.xm.hb.i.b.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import com.bloom.fhddx.R;
import com.google.android.material.textfield.TextInputLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.sdk.config.GlobalConfig;
import com.xm.hb.sdk.manager.SdkManager;
import com.xm.hb.i.b.ui.SysManager;

import java.util.regex.Pattern;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialog extends Dialog implements View.OnClickListener{
    private static String TAG = "RealNameDialog";

    private Context context;

    /**
     * Shared dialog returned by getInstance; replaced whenever its context is no longer the
     * activity SysManager holds.
     */
    private static RealNameDialog instance;

    private Button closeButton;
    private Button commitButton;

    private EditText nameEdit;
    private TextInputLayout nameLayout;
    private EditText idNumEdit;
    private TextInputLayout idNumLayout;

    private RealNameCallback callback;

    private CheckBox sureCheckBox;
    /**
     * Set only after the server confirms both checkResult and canPlayGame; while false, closing
     * the form brings up the tip dialog.
     */
    private boolean verified = false;

    /**
     * Time in milliseconds of the last request let through the ten-second throttle; starting at 0
     * lets the first submit pass.
     */
    private long lastRequestTime = 0;

    public RealNameDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Gets false for bad input and for server or parse failures, and true only when the server
     * reports both flags true; it is not called for an unticked box, a throttled press or the
     * exit-app case.
     */
    public interface RealNameCallback {
        void onResult(boolean success);
    }

    /**
     * Built with the activity SysManager holds, and built again once SysManager holds another.
     */
    public static RealNameDialog getInstance() {
        if (instance == null || instance.context != SysManager.getInstance().getActivity()) {
            instance = new RealNameDialog(SysManager.getInstance().getActivity());
        }

        return instance;
    }

    public RealNameDialog setCallback(RealNameCallback callback) {
        this.callback = callback;
        // Returns the static instance, which is this object when called on the result of
        // getInstance().
        return instance;
    }

    /**
     * Left empty so the back key does not dismiss the form; with setCanceledOnTouchOutside(false)
     * in onCreate, it closes only through the close button or a successful check.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Name must be 2 to 10 characters from the bracketed class, whose ranges are the
                // CJK unified and compatibility ideographs; the middle dot is also accepted.
                boolean nameCheck = Pattern.matches("[\\u4E00-\\u9FA5\\uf900-\\ufa2d·s]{2,10}$", nameEdit.getText().toString());
                // 18-character ID: a 6-digit code not starting with 0, a year starting 18, 19, 2
                // or 3, month 01 to 12, day 01 to 31, three digits and a final digit, X or x;
                // 110101199005151234 matches as 110101, 1990, 05, 15, 123, 4.
                boolean idNumCheck = Pattern.matches("^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$", idNumEdit.getText().toString());
                // 15-digit ID form: the same 6-digit code, a two-digit year, month, day and three
                // digits with no check character; 110101900515123 matches as 110101, 90, 05, 15,
                // 123.
                boolean idNumCheckWX = Pattern.matches("^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$", idNumEdit.getText().toString());

                // The name is checked first, so when both fields are wrong only the name error
                // shows and the callback gets false once.
                if (!nameCheck) {
                    nameLayout.setError("请输入正确的名字");
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    break;
                }

                // The ID passes if it fits either form.
                if (!idNumCheck && !idNumCheckWX) {
                    idNumLayout.setError("请输入正确的身份证号");
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    break;
                }

                // Nothing is sent until the agreement box under the form is ticked.
                if (!sureCheckBox.isChecked()) {
                    SysManager.getInstance().showToast("请确认已详细阅读");
                    break;
                }

                long timeCurr = System.currentTimeMillis();
                // lastRequestTime only advances when a request goes through, so after a submit at
                // t, one at t+4s is refused and one at t+11s is sent.
                if (timeCurr - lastRequestTime > 10 * 1000) {
                    lastRequestTime = timeCurr;
                } else {
                    SysManager.getInstance().showToast("请求过于频繁，请稍后再试");
                    break;
                }

                checkByServer();
                break;
            case R.id.btn_close:
                // hide leaves the dialog created with its entered text, so a later show makes it
                // visible again without running onCreate.
                hide();

                if (!verified) {
                    // An unverified user who closes the form sees the tip dialog, whose button
                    // reopens this one.
                    RealNameTipDialog.getInstance().show();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.qmoview_dialog_realname);
        closeButton = findViewById(R.id.btn_close);
        commitButton = findViewById(R.id.btn_commit);
        nameEdit = findViewById(R.id.et_name);
        idNumEdit = findViewById(R.id.et_id_num);
        nameLayout = findViewById(R.id.til_name);
        idNumLayout = findViewById(R.id.til_id_num);
        sureCheckBox = findViewById(R.id.cb_sure);

        // When a channel id is set, the agreement text is replaced with one naming that channel as
        // provider; otherwise the layout's own text stays.
        if (null != GlobalConfig.channelId) {
            String sureStr = "本实名认证服务由" + GlobalConfig.channelId + "向您提供，仅按照国家相关规定进行实名认证并存储，您确保已详细阅读并同意实名认证使用规则和隐私协议";
            sureCheckBox.setText(sureStr);
        }

        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);

        // Editing either field clears the error that onClick set on its layout.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nameLayout.setErrorEnabled(false);
            }
        });

        idNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                idNumLayout.setErrorEnabled(false);
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, posts game id, open id, name and ID number to the
     * server's realName.action path, and settles the outcome in the response handler; the progress
     * dialog is dismissed on both error and response.
     */
    private void checkByServer() {
        ProgressDialog progressDialog = new ProgressDialog(SysManager.getInstance().getActivity(), R.style.AppTheme);
        progressDialog.setTitle("验证中");
        progressDialog.setMessage("请稍等...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        OkHttpUtils.post().url(AppConfigDef.gameServerUrl + "alipay/realName.action")
                .addParams("gameId", GlobalConfig.gameId)
                .addParams("openId", SdkManager.getInstance().getOpenId())
                .addParams("name", nameEdit.getText().toString())
                .addParams("no18", idNumEdit.getText().toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is logged and reported to the callback as false.
                Log.d(TAG, "checkByServer:" + e.getMessage());

                progressDialog.dismiss();

        if (callback != null) {
                    callback.onResult(false);
        }
            }

            @Override
            public void onResponse(String response, int id) {
                progressDialog.dismiss();
                Log.d(TAG, "checkByServer: " + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // getInt and getBoolean throw on a missing or mistyped key. The catch below
                    // reports such a response to the callback as a failure.
                    int error = jsonObject.getInt("error");

                    if (error == 0) {
                        boolean checkResult = jsonObject.getBoolean("checkResult");
                        boolean canPlayGame = jsonObject.getBoolean("canPlayGame");
                        // Identity confirmed but play not allowed: this dialog hides and the tip
                        // dialog opens in exit mode, whose button ends the process; the callback
                        // is not told.
                        if (checkResult && !canPlayGame) {
                            hide();

                            RealNameTipDialog.getInstance().setExitApp(true).show();
                            return;
                        }

                        // The callback gets true only when both flags are true.
                        if (callback != null) {
                            callback.onResult(checkResult && canPlayGame);
                        }

                        if (checkResult && canPlayGame) {
                            SysManager.getInstance().showToast("实名认证成功!");
                            verified = true;

                            hide();
                        } else {
                            // Without a callback, the failure is shown as a toast instead.
                            if (callback == null) {
                                SysManager.getInstance().showToast("实名认证失败!");
                            }
                        }
                    } else {
                        // A non-zero error code is a failure whatever the other fields hold.
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onResult(false);
                    }
                } catch (Exception e) {
                    // Any other exception, including one thrown by the callback, is only printed.
                    e.printStackTrace();
                }

                Log.d(TAG, "checkByServer: response:" + response);
            }
        });
    }
}
