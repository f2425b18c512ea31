/*
 * Lists event records as plain text rows. They are copied from EventReporter.getRecords when the
 * page is created and reversed so that the newest comes first, and the list does not update while
 * the page is open.
 */
package com.xm.hb.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.xm.hb.tracking.EventReporter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 上报记录页：本次运行上报的事件，最新的在前。
 */
public class ReportRecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The records are copied before reversing, so EventReporter's own list keeps its order.
        List<String> rows = new ArrayList<>(EventReporter.getRecords());
        Collections.reverse(rows);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(listView);
    }
}
