/*
 * Looks the session up once in XCCenterNotify's map when the screen is created, and fills the list
 * from that snapshot of its channels. A session that changes later does not update the rows.
 */
package net.obvalia.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.screens.BaseActivity;
import app.util.PermissionUtils;
import app.util.XcUtils;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

/**
 * The channels of the session in the SESSIONID extra; a tap opens VideoActivity on that channel,
 * with the flags the front screen uses for a session without channels. An unknown session
 * finishes the screen.
 */
public class ChannelsActivity extends BaseActivity {
    public XCXID sessionId;
    public FrontItem session;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_channels);
        sessionId = (XCXID) getIntent().getSerializableExtra("SESSIONID");
        // A missing extra skips the lookup. In either case, a null session ends the screen before
        // any list is built.
        session = sessionId == null ? null : XCCenterNotify.getInstance().getSession(sessionId);
        if (session == null) {
            XcUtils.logError("ChannelsActivity", "unknown session");
            finish();
            return;
        }
        setTitle(PermissionUtils.getSessionName(session));

        ArrayAdapter<String> channels = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (XCXID channel : session.channels) {
            // Each row is the label resource followed by the channel id's bytes decoded as UTF-8.
            channels.add(getString(R.string.channel_label) + " " + channel.getString());
        }
        ListView list = findViewById(R.id.channels_list);
        list.setAdapter(channels);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, VideoActivity.class);
            // With NO_HISTORY, VideoActivity is not kept on the back stack once the user leaves
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("SESSIONID", sessionId);
            // The row position indexes session.channels directly. This holds because rows were
            // added in the list's order and there is no header row.
            intent.putExtra("CHANNELID", session.channels.get(position));
            startActivity(intent);
        });
    }
}
