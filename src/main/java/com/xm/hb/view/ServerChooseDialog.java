/*
 * Shows a dialog that maps server buttons to base data URLs. The user picks one, and confirm
 * passes its URL to the listener and saves the button id in preferences. The next time the dialog
 * is created, that saved id is checked again. The dialog cannot be cancelled, so confirm with a
 * selection is the only way to close it. setListener must be called before confirm.
 */
package com.xm.hb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.bloom.fhddx.R;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xm.hb.util.PrefsUtil;

import java.util.Hashtable;
import java.util.Map;

public class ServerChooseDialog extends Dialog {

    /**
     * 0 means nothing is selected, because generated resource ids are never 0.
     */
    private Integer selectedId = 0;
    private String prefKey = "debug_select_redioid";
    /**
     * Hashtable iteration order doesn't matter here, because each button is bound on its own.
     */
    private Hashtable<Integer, String> serverUrls = new Hashtable<>();
    private OnServerSelectedListener listener;

    public interface OnServerSelectedListener {
        void onSelected(String baseDataUrl);
    }

    public ServerChooseDialog(@NonNull Context context) {
        super(context);
        // Neither back nor an outside touch closes the dialog; only a successful confirm dismisses
        // it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        serverUrls.put(R.id.btn_taoge, "http://172.16.106.77:8080/MiniXiaoChu2/data/");
        serverUrls.put(R.id.btn_xiaoge, "http://172.16.106.74:8080/MiniXiaoChu2/data/");
        serverUrls.put(R.id.btn_huge, "http://172.16.106.13:8085/MiniXiaoChu2/data/");
        serverUrls.put(R.id.btn_junge, "http://172.16.106.8:8081/MiniXiaoChu2/data/");
        serverUrls.put(R.id.btn_wwcs, "http://www.gamehost.example/MiniXiaoChu2/data/");
        serverUrls.put(R.id.btn_wwzs, "https://xiaochu3.gamehost.example/MiniXiaoChu3/data/");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choose_client);
        for (Map.Entry<Integer, String> entry : serverUrls.entrySet()) {
            bindServerButton(entry.getKey(), entry.getValue());
        }
        ((Button) findViewById(R.id.btn_ok)).setOnClickListener(v -> onConfirmClick(v));
        ((Button) findViewById(R.id.btn_mdevid)).setOnClickListener(v -> onMDevIdClick(v));
        restoreSelection();
    }

    /**
     * A click records only the button id; the URL is looked up from serverUrls on confirm.
     */
    private void bindServerButton(@IdRes int id, String baseDataUrl) {
        Button btn = findViewById(id);
        btn.setOnClickListener(v -> onServerSelected(id, v));
    }

    @SensorsDataInstrumented
    private void onServerSelected(int id, View v) {
        selectedId = id;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @SensorsDataInstrumented
    private void onConfirmClick(View v) {
        // When nothing is chosen, the click is tracked and the dialog stays open.
        if (selectedId.equals(0)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        // The listener is called before the id is saved and the dialog is dismissed. A null
        // listener throws here, and in that case nothing is saved.
        listener.onSelected(serverUrls.get(selectedId));

        // The resource id is stored as a decimal string and read back by restoreSelection.
        PrefsUtil.putString(prefKey, selectedId.toString());
        dismiss();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMDevIdClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setListener(OnServerSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A missing or empty value leaves the selection at 0. An id that no longer finds a view is
     * ignored. Otherwise the button is toggled and selectedId is set, so confirm works without
     * another tap.
     */
    private void restoreSelection() {
        String savedIdText = PrefsUtil.getString(prefKey, "");
        if (TextUtils.isEmpty(savedIdText))
            return;
        Integer savedId = Integer.parseInt(savedIdText);
        RadioButton radioButton = findViewById(savedId);
        if (radioButton == null)
            return;
        radioButton.toggle();
        selectedId = savedId;
    }
}
