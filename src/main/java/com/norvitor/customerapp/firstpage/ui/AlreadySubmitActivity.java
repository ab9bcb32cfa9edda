/*
 * Confirmation screen shown after a submission: on creation it broadcasts a refresh of the apply
 * list, and it is left either by the complete button, which opens MeApplyActivity, or by the back
 * key. jumpFlag from the intent decides the extra behaviour: only "1" is forwarded to
 * MeApplyActivity, and only "1" makes back send a page-jump broadcast with "0".
 */
package com.norvitor.customerapp.firstpage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.norvitor.customerapp.R;
import com.norvitor.customerapp.me.ui.MeApplyActivity;
import com.mitatix.utils.base.BaseActivity;
import com.mitatix.utils.broadcast.MyBroadcast;

public class AlreadySubmitActivity extends BaseActivity {
     private Button complete_btn;
     /**
      * Starts empty so a missing extra counts as not "1"; the literal-first equals checks treat a
      * null extra the same way.
      */
     private String jumpFlag = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_already_submit);
        super.onCreate(savedInstanceState);
        complete_btn = (Button) findViewById(R.id.complete_btn);
        complete_btn.setOnClickListener(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            jumpFlag = getIntent().getStringExtra("jumpFlag");
        }
        MyBroadcast.sendRefreshApplyList(AlreadySubmitActivity.this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.complete_btn) {
            Intent intent = new Intent(AlreadySubmitActivity.this,MeApplyActivity.class);
            if ("1".equals(jumpFlag)) {
                intent.putExtra("jumpFlag",jumpFlag);
            }
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the first press of back, not on repeats or the release, and returns true so
        // the default back handling does not also run.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0){
            if ("1".equals(jumpFlag)) {
                MyBroadcast.sendPageJump(AlreadySubmitActivity.this,"0");
            }
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
