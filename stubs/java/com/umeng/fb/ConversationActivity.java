/*
 * Stand-in for the feedback SDK's screen, built in code: the messages sent so far, a text field
 * and a send button. The feedback server is not rebuilt: messages are kept on the device.
 */
package com.umeng.fb;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ConversationActivity extends Activity {
    private final List<String> mMessages = new ArrayList<String>();
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONArray saved = new JSONArray(prefs().getString("messages", "[]"));
            for (int i = 0; i < saved.length(); i++) {
                mMessages.add(saved.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mMessages);
        list.setAdapter(mAdapter);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        mInput = new EditText(this);
        mInput.setHint("请输入您的反馈意见");
        root.addView(mInput);
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        root.addView(send);
        setContentView(root);
    }

    private void send() {
        String text = mInput.getText().toString().trim();
        if (text.length() == 0) {
            Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        mMessages.add(text);
        prefs().edit().putString("messages", new JSONArray(mMessages).toString()).commit();
        mAdapter.notifyDataSetChanged();
        mInput.setText("");
    }

    private SharedPreferences prefs() {
        return getSharedPreferences("umeng_feedback", MODE_PRIVATE);
    }
}
