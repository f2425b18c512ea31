package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.bloom.fhddx.R;
import com.google.android.material.textfield.TextInputLayout;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.i.b.dialog.RealNameDialog;
import com.xm.hb.i.b.dialog.RealNameTipDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends AppTestBase {
    private static final String ID = "110101199003071234";

    @Test
    public void unverifiedPlayerFillsTheFormOnce() {
        AppConfigDef.realnamedebug = 1;
        startGame();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());

        commit(form, "abc", ID);
        assertEquals("请输入正确的名字", ((TextInputLayout) form.findViewById(R.id.til_name)).getError());
        commit(form, "张三", "12345X");
        assertEquals("请输入正确的身份证号", ((TextInputLayout) form.findViewById(R.id.til_id_num)).getError());

        form.findViewById(R.id.btn_close).performClick();
        assertFalse(form.isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof RealNameTipDialog);
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_go_on).performClick();
        assertFalse(tip.isShowing());
        assertTrue(form.isShowing());

        commit(form, "张三", ID);
        form.findViewById(R.id.btn_commit).performClick(); // a second tap within 10 s
        waitFor(() -> "实名认证成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("请求过于频繁，请稍后再试"));
        assertFalse(form.isShowing());
    }

    private static void commit(Dialog form, String name, String id) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_id_num)).setText(id);
        form.findViewById(R.id.btn_commit).performClick();
    }
}
