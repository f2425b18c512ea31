/*
 * Robolectric test of event reporting and the record page. Once startGame has run, a pause is
 * neither recorded nor sent, four quick taps on the top view open ReportRecordActivity, and its
 * list shows the joinprepare rows newest first with no pause row. indexOf finds the row positions
 * that the order check compares.
 */
package com.xm.hb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bloom.fhddx.R;
import com.xm.hb.view.ReportRecordActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

/** EventReporter behind ReportSwitch, and the report record page. */
public class ReportRecordTest extends AppTestBase {

    /**
     * Returns the first row containing the text, or -1 when none does, so a missing row makes the
     * order check below fail.
     */
    private static int indexOf(List<String> rows, String text) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void fourQuickTapsOpenTheRecordsNewestFirstAndSwitchedOffEventsAreDropped() {
        startGame();
        // The handover turned the switch off: a pause now is neither recorded nor sent.
        controller.pause();
        // The 1002 position event did go out, while no pause event was logged.
        assertTrue(appLogEvents().toString().contains("\"postion\":\"1002\""));
        assertTrue(!appLogEvents().toString().contains("unity_hotStart {\"pause\""));

        View top = activity.findViewById(R.id.view_top);
        // Three taps 100 ms apart open nothing; only the fourth tap starts the record page.
        for (int i = 0; i < 3; i++) {
            top.performClick();
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
        top.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportRecordActivity.class.getName(), intent.getComponent().getClassName());

        ReportRecordActivity page = Robolectric.buildActivity(ReportRecordActivity.class, intent).setup().get();
        ListAdapter adapter = ((ListView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i).toString());
        }
        int p1000 = indexOf(rows, "joinprepare  {\"postion\":\"1000\"}");
        int p300 = indexOf(rows, "joinprepare  {\"postion\":\"300\"}");
        int p500 = indexOf(rows, "joinprepare  {\"postion\":\"500\"}");
        int p1002 = indexOf(rows, "joinprepare  {\"postion\":\"1002\"}");
        // Newest first means 1002 comes before 500, 500 before 300, and 300 before 1000. If the
        // check fails, the whole row list is printed.
        assertTrue(rows.toString(), p1002 >= 0 && p1002 < p500 && p500 < p300 && p300 < p1000);
        assertEquals(-1, indexOf(rows, "pause"));
    }
}
