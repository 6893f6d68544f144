/*
 * Shows the centre's sessions as a four-column grid of text cards and starts playback of the one
 * picked. onCreate sets up the grid presenter, the adapter and both click listeners, then calls
 * refresh. refresh copies XCCenterNotify's session map under its lock, sorts the copy and replaces
 * the adapter's contents. A card click reaches openSession, which builds the VideoTVActivity
 * intent. The options request is started through the host activity, so its result goes to that
 * activity, not to this fragment.
 */
package net.obvalia.tv;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.VerticalGridSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.callbacks.SortComparator;
import app.tv.ui.MenuFragment;
import app.util.PermissionUtils;
import app.util.XcUtils;

import net.dortevo.xctool.FrontItem;
import net.dortevo.xctool.XCCenterNotify;
import net.dortevo.xctool.XCXID;

/**
 * The TV front grid: one card per session the centre knows, sorted by name. Choosing a card opens
 * VideoTVActivity on the session and its first channel; the title's orb opens the options menu.
 */
public class FrontTVGridFragment extends VerticalGridSupportFragment {

    /**
     * Holds only the FrontItem objects that refresh puts in, which the click listener and
     * SessionPresenter cast without checking.
     */
    public final ArrayObjectAdapter adapter = new ArrayObjectAdapter(new SessionPresenter());

    public final Comparator comparator = new SortComparator(2);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(net.obvalia.R.string.app_name));
        VerticalGridPresenter presenter = new VerticalGridPresenter();
        presenter.setNumberOfColumns(4);
        setGridPresenter(presenter);
        setAdapter(this.adapter);
        setOnItemViewClickedListener((viewHolder, item, rowViewHolder, row) -> openSession((FrontItem) item));
        setOnSearchClickedListener(view -> getActivity().startActivityForResult(new Intent(getActivity(), OptionsTVActivity.class), MenuFragment.OPTIONS_REQUEST_CODE));
        refresh();
    }

    /** Shows the sessions the centre knows now. */
    public final void refresh() {
        ArrayList<FrontItem> items;
        // The copy is taken while holding the map's own monitor, so the map can't change during
        // the copy; sorting happens after the lock is released.
        synchronized (XCCenterNotify.getInstance().sessions) {
            items = new ArrayList<>(XCCenterNotify.getInstance().sessions.values());
        }
        Collections.sort(items, this.comparator);
        // A null DiffCallback makes the adapter replace the whole list rather than diff it against
        // the old one.
        this.adapter.setItems(items, null);
    }

    public final void openSession(FrontItem item) {
        // A session with no channels still opens, on the channel id built from 0 and 0.
        XCXID channelId = item.channels.isEmpty() ? XcUtils.buildChannelId(0, 0) : item.channels.get(0);
        XcUtils.logDebug("FrontTVGridFragment", "selected session " + item.session.getString());
        Intent intent = new Intent(getActivity(), VideoTVActivity.class);
        intent.putExtra("SESSIONID", item.session);
        intent.putExtra("CHANNELID", channelId);
        startActivity(intent);
    }

    /** A focusable text card with the session's name. */
    public static final class SessionPresenter extends Presenter {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            TextView view = new TextView(parent.getContext());
            view.setFocusable(true);
            view.setMinWidth(320);
            view.setMinHeight(180);
            view.setPadding(24, 24, 24, 24);
            view.setBackgroundColor(0xff37474f);
            view.setTextColor(Color.WHITE);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            ((TextView) viewHolder.view).setText(PermissionUtils.getSessionName((FrontItem) item));
        }

        /**
         * Binding only sets text, so there is nothing to release.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {
        }
    }
}
