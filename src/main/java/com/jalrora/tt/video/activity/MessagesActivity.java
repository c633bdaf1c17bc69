/*
 * Shows a back button and, in the root container, a MessageFragment created with a null argument.
 */
package com.jalrora.tt.video.activity;

import android.os.Bundle;
import android.view.View;

import com.jalrora.tt.video.R;
import com.jalrora.tt.video.fragment.MessageFragment;

/**
 * 我的消息：承载 MessageFragment
 */
public class MessagesActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_messages);
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this);
        // Only on first creation: after recreation the fragment manager restores the fragment, and
        // replacing it again would swap in a new instance and lose the restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root, MessageFragment.newInstance(null)).commit();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
