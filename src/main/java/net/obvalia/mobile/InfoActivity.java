package net.obvalia.mobile;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toolbar;

import app.screens.BaseActivity;
import app.util.PermissionUtils;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.XCCenterAction;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

/**
 * The connection in place: the bound session's name as the toolbar title, its id, and a button
 * that unbinds the channel. TaskRunnable kind 1 retitles the screen when the session's name field
 * (fieldId) changes; UiTaskRunnable kind 7 unbinds when the bound channel's session ends.
 */
public class InfoActivity extends BaseActivity {
    public Toolbar toolbar;
    public TextView infoText;
    public Button actionButton;
    public XCXID fieldId = new XCXID().setFromString("node.userid.field");
    public XCXID sessionId = new XCXID();
    public XCXID boundId = new XCXID();
    public XCXID pendingId = new XCXID();

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_info);
        toolbar = findViewById(R.id.info_toolbar);
        infoText = findViewById(R.id.info_text);
        actionButton = findViewById(R.id.info_action);
        toolbar.setTitle(R.string.info_title);

        boundId = XCCenterAction.getInstance().connectorGetBindedChannelID(new XCXID());
        XCXID boundSessionId = XCCenterAction.getInstance().connectorGetBindedSessionID(new XCXID());
        FrontItem item = XCCenterNotify.getInstance().getSession(boundSessionId);
        if (item != null) {
            sessionId = new XCXID(item.session);
            toolbar.setTitle(PermissionUtils.getSessionName(item));
        }
        infoText.setText(boundId.isEmpty() ? getString(R.string.no_session) : getString(R.string.identifier_label) + ": " + boundId.getString());
        actionButton.setEnabled(!sessionId.isEmpty());
        actionButton.setOnClickListener(v -> unbindSession(this));
    }

    /** Unbinds the channel this screen shows; the screen then shows no session. */
    public static void unbindSession(InfoActivity activity) {
        XCCenterAction.getInstance().connectorChannelUnbind(activity.boundId);
        activity.boundId = new XCXID();
        activity.actionButton.setEnabled(false);
        activity.infoText.setText(R.string.no_session);
    }
}
