/*
 * Robolectric tests of the real-name check. With realnamedebug set to 1, the game start shows a
 * RealNameDialog form, which the tests fill and submit through commit(). They check the field
 * errors, the close-then-continue tip, the unticked-agreement toast, the repeat-tap throttle and
 * the success toast. They also check that a relaunched activity gets fresh dialogs bound to it,
 * found through page(), and which error codes a server error or an unparseable reply passes to the
 * InitListener.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.EditText;

import com.bloom.fhddx.R;
import com.google.android.material.textfield.TextInputLayout;
import com.xm.hb.def.AppConfigDef;
import com.xm.hb.engine.GameEngineManager;
import com.xm.hb.i.b.dialog.RealNameDialog;
import com.xm.hb.i.b.dialog.RealNameTipDialog;
import com.xm.hb.sdk.MpSdk;
import com.xm.hb.sdk.listener.InitListener;
import com.xm.hb.sdk.model.ErrorCode;
import com.xm.hb.sdk.result.SdkResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends AppTestBase {
    /**
     * An 18-character id that the form accepts. The tests change one input at a time around it so
     * that each error is hit alone.
     */
    private static final String ID = "110101199003071234";

    @Test
    public void unverifiedPlayerFillsTheFormOnce() {
        AppConfigDef.realnamedebug = 1;
        startGame();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());

        // A Latin name fails the name check even with a valid id, and a short id fails the id
        // check even with a Chinese name.
        commit(form, "abc", ID);
        assertEquals("请输入正确的名字", ((TextInputLayout) form.findViewById(R.id.til_name)).getError());
        commit(form, "张三", "12345X");
        assertEquals("请输入正确的身份证号", ((TextInputLayout) form.findViewById(R.id.til_id_num)).getError());

        // Closing the form hides it and shows a RealNameTipDialog. The tip's go-on button closes
        // the tip and shows the same form object again.
        form.findViewById(R.id.btn_close).performClick();
        assertFalse(form.isShowing());
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof RealNameTipDialog);
        assertTrue(tip.isShowing());
        tip.findViewById(R.id.btn_go_on).performClick();
        assertFalse(tip.isShowing());
        assertTrue(form.isShowing());

        commit(form, "张三", ID); // the agreement box is not ticked
        idleFor(0);
        assertEquals("请确认已详细阅读", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.cb_sure).performClick();
        // The ticked, valid form is submitted. The extra tap right after it gets the too-frequent
        // toast instead of a second request, and the success toast still arrives afterwards.
        commit(form, "张三", ID);
        form.findViewById(R.id.btn_commit).performClick(); // a second tap within 10 s
        waitFor(() -> "实名认证成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("请求过于频繁，请稍后再试"));
        assertFalse(form.isShowing());
    }

    @Test
    public void aNewPageGetsItsOwnFormAndTip() {
        AppConfigDef.realnamedebug = 1;
        startGame();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btn_close).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_go_on).performClick();

        // The first activity is destroyed and a new one is launched. A manual checkRealName must
        // then build a new form on the new activity rather than reuse the old one.
        controller.pause().stop().destroy();
        launch();
        MpSdk.ExtraApi.checkRealName(new InitListener() {
            public void onSuccess() {}
            public void onError(SdkResult result) {}
        });
        // Waits until a dialog other than the old form becomes the latest one.
        waitFor(() -> ShadowDialog.getLatestDialog() != form);
        Dialog newForm = ShadowDialog.getLatestDialog();
        assertSame(activity, page(newForm));
        newForm.findViewById(R.id.btn_close).performClick();
        // Closing the new form shows a tip built on the new activity, not the tip object made for
        // the destroyed one.
        assertSame(activity, page(ShadowDialog.getLatestDialog()));
        assertNotSame(tip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aServerErrorOrAMalformedReplyFailsTheCheck() throws Exception {
        launch();
        agree();
        waitFor(() -> GameEngineManager.getInstance().isConfigReady()); // its security report has gone out
        MockWebServer web = new MockWebServer();
        // Replies are served in order. The first check gets {"error":1}, reported as
        // ERROR_OTHERERROR; the second gets "oops", which cannot be parsed and gives
        // ERROR_JSONPARSE.
        web.enqueue(new MockResponse().setBody("{\"error\":1}"));
        web.enqueue(new MockResponse().setBody("oops"));
        web.start();
        // The server URL is switched only after the config is ready, so only the two checks below
        // take the two queued replies.
        AppConfigDef.gameServerUrl = web.url("/").toString();
        List<ErrorCode> errors = new ArrayList<>();
        InitListener listener = new InitListener() {
            public void onSuccess() {}
            public void onError(SdkResult result) { errors.add(result.getCode()); }
        };
        MpSdk.ExtraApi.checkRealName(listener);
        waitFor(() -> errors.size() == 1);
        // The second check starts only after the first error has arrived, which keeps the reply
        // order fixed.
        MpSdk.ExtraApi.checkRealName(listener);
        waitFor(() -> errors.size() == 2);
        assertEquals(Arrays.asList(ErrorCode.ERROR_OTHERERROR, ErrorCode.ERROR_JSONPARSE), errors);
        web.shutdown();
    }

    /** The activity a dialog was built on. */
    private static Context page(Dialog dialog) {
        // A dialog's context may be a chain of wrappers around the activity. Unwrapping stops at
        // the first Activity, or returns the innermost context when none of them is one.
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static void commit(Dialog form, String name, String id) {
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_id_num)).setText(id);
        form.findViewById(R.id.btn_commit).performClick();
    }
}
