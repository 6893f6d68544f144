/*
 * On creation it runs the application's initialize, passes an update.json request with a
 * FrontScreen callback to HttpClientHolder, then sets up the list, swipe-to-refresh and the first
 * fill. refreshSessions copies the center's session map while holding the map's own lock, sorts
 * the copy outside it, and refills the adapter with the placeholder item first. Row 0 is therefore
 * never a real session, and each refresh ends in a single notifyDataSetChanged.
 */
package net.obvalia.mobile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;

import app.callbacks.SortComparator;
import app.format.BitrateFormatter;
import app.screens.FrontScreen;
import app.screens.BaseActivity;
import app.screens.FrontItemClickListener;
import app.util.PermissionUtils;
import app.util.XcUtils;
import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.HttpClientHolder;
import net.dortevo.xctool.XCCenterNotify;
import net.obvalia.ObvaliaApplication;

/**
 * The phone's launcher screen: the sessions XCCenterNotify knows, sorted by label, under a first
 * row with an empty session id that leads to the instructions. BaseActivity's receiver (kind 5)
 * calls refreshSessions on every notification of the center while the screen is shown.
 */
public class FrontActivity extends BaseActivity {
    private static final String TAG = "FrontActivity";

    public ArrayAdapter<FrontItem> sessionsAdapter;
    public SwipeRefreshLayout refreshLayout;
    public ListView sessionsList;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_front);
        ((ObvaliaApplication) getApplicationContext()).initialize();
        // The user agent comes from BitrateFormatter, and FrontScreen is handed the result of the
        // request.
        HttpClientHolder.getInstance().enqueueRequest(XcUtils.updateUrl(), "update.json",
                new BitrateFormatter().buildUserAgent(this), new FrontScreen(this), null);

        sessionsAdapter = new ArrayAdapter<FrontItem>(this, android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                FrontItem item = getItem(position);
                // The placeholder's empty session id selects the instructions text. Every other
                // row shows the name PermissionUtils derives from the item.
                row.setText(item.session.isEmpty() ? getString(R.string.instructions_description) : PermissionUtils.getSessionName(item));
                return row;
            }
        };
        sessionsList = findViewById(R.id.sessions_list);
        sessionsList.setAdapter(sessionsAdapter);
        // FrontItemClickListener receives every tap, including the one on the placeholder row.
        sessionsList.setOnItemClickListener(new FrontItemClickListener(this));

        refreshLayout = findViewById(R.id.refresh_layout);
        // refreshSessions runs synchronously, so a pull rebuilds the list at once before the
        // spinner is stopped.
        refreshLayout.setOnRefreshListener(() -> {
            refreshSessions();
            refreshLayout.setRefreshing(false);
        });
        refreshSessions();
    }

    /** Rebuilds the rows from the sessions the center knows now. */
    public void refreshSessions() {
        ArrayList<FrontItem> sessions;
        // Copying under the sessions lock, the same lock onNotify holds, keeps engine reports from
        // changing the map mid-copy. Sorting and the adapter work then run without the lock.
        synchronized (XCCenterNotify.getInstance().sessions) {
            sessions = new ArrayList<>(XCCenterNotify.getInstance().sessions.values());
        }
        Collections.sort(sessions, new SortComparator(1));
        XcUtils.logDebug(TAG, "sessions " + sessions.size());
        // Turning off auto-notify stops clear and each add from redrawing the list. The
        // notifyDataSetChanged below redraws once and turns auto-notify back on.
        sessionsAdapter.setNotifyOnChange(false);
        sessionsAdapter.clear();
        // A new FrontItem carries an empty session id, which getView maps to the instructions row.
        sessionsAdapter.add(new FrontItem());
        sessionsAdapter.addAll(sessions);
        sessionsAdapter.notifyDataSetChanged();
    }
}
