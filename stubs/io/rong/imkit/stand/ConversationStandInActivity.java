/*
 * Stand-in for RongCloud IM kit's private chat screen (cloud service not available here): shows the chat's title
 * and target id.
 */
package io.rong.imkit.stand;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import io.rong.callkit.R;

public class ConversationStandInActivity extends Activity {

    public static final String EXTRA_TARGET_ID = "targetId";
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_stand_conversation);

        String targetId = getIntent().getStringExtra(EXTRA_TARGET_ID);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ((TextView) findViewById(R.id.rc_stand_chat_title_text)).setText(title);
        ((TextView) findViewById(R.id.rc_stand_chat_target_text)).setText(getString(R.string.rc_stand_chat_target, targetId));
    }
}
