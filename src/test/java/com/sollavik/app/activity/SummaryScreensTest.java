/*
 * Robolectric tests of the summary screens and the web view screen, each run on a new app process
 * against a freshly started StandInServer. The cards helper turns a RecyclerView of summary cards
 * into plain strings, so a whole screen can be checked with one list comparison. The screens load
 * their data asynchronously, so the tests poll with waitFor before asserting. They drive the
 * screens through their bindings and read what happened back from Robolectric shadows.
 */
package com.sollavik.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Steps.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.sollavik.app.R;
import com.sollavik.app.SollavikWebViewActivity;

import app.adapter.SummaryAdapter;
import app.ui.CardItemBaseBinding;
import support.FreshAppRule;
import support.StandInServerRule;

/** The summary screens (G-01, G-02, SummaryActivity) and the web view screen (W-01). */
@RunWith(RobolectricTestRunner.class)
public class SummaryScreensTest {
    @Rule public FreshAppRule process = new FreshAppRule();
    @Rule public StandInServerRule server = new StandInServerRule();

    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void driver() {
        // Runs before every test of this class, after both rules.
        registeredDriver();
    }

    /** Each card as "Title: row | row ...", built the way the list binds it: one holder, recycled for every card. */
    static List<String> cards(RecyclerView list) {
        // The unchecked cast lets createViewHolder and bindViewHolder be called with a plain
        // ViewHolder, whatever type the adapter declares.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> cards = new ArrayList<>();
        // One holder of view type 0 is rebound for every position, as a recycled row would be. If
        // binding did not clear the sub-item rows of the previous card, they would show up in the
        // next card's string and the comparisons would fail.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            adapter.bindViewHolder(holder, i);
            // Assumes the adapter is a SummaryAdapter; any other holder type throws
            // ClassCastException here.
            CardItemBaseBinding binding = ((SummaryAdapter.SummaryViewHolder) holder).getBinding();
            StringBuilder card = new StringBuilder(binding.titleView.getText()).append(":");
            for (int r = 0; r < binding.subItemLayout.getChildCount(); r++) {
                View row = binding.subItemLayout.getChildAt(r);
                // Children that are not TextViews are skipped. The separator depends on the child
                // index, not on a count of TextViews, so the first row gets a space and later rows
                // get " | ". For example, title "All" with rows "In Progress : 5" and "Not
                // Delivered : 1" gives "All: In Progress : 5 | Not Delivered : 1".
                if (row instanceof TextView) card.append(r == 0 ? " " : " | ").append(((TextView) row).getText());
            }
            cards.add(card.toString());
        }
        return cards;
    }

    @Test
    public void groupsFillTheSpinnerAndEachPickShowsItsSummary() throws Exception {
        SummaryGroupActivity activity = Robolectric.buildActivity(SummaryGroupActivity.class).setup().get();
        // The spinner's adapter is only set once the groups have loaded, so it is polled for
        // rather than read right after setup.
        waitFor(() -> activity.binding.spinner.getAdapter() != null);
        SpinnerAdapter groups = activity.binding.spinner.getAdapter();
        // Two fixed choices come first, followed by the group names in the order asserted.
        assertEquals(4, groups.getCount());
        assertEquals(activity.getString(R.string.summary_selection_all_jobs), groups.getItem(0));
        assertEquals(activity.getString(R.string.summary_selection_ungrouped_jobs), groups.getItem(1));
        assertEquals("North", groups.getItem(2));
        assertEquals("South", groups.getItem(3));

        // All jobs (the first entry, selected when the spinner is filled).
        waitFor(() -> activity.binding.recyclerView.getAdapter() != null);
        // The first card totals the others: 5 in progress = 3 for delivery + 2 for collection.
        assertEquals(List.of("All: In Progress : 5 | Not Delivered : 1", "Delivery: In Progress : 3 | Not Delivered : 1",
                "Collection: In Progress : 2"), cards(activity.binding.recyclerView));

        // Index 2 is the first group name, "North".
        activity.binding.spinner.setSelection(2);
        // The adapter from the all-jobs pick is still attached and also has 3 cards, so a non-null
        // check alone would pass at once. Waiting for the first card's new text makes the test see
        // the group's own summary.
        waitFor(() -> activity.binding.recyclerView.getAdapter() != null
                && activity.binding.recyclerView.getAdapter().getItemCount() == 3
                && cards(activity.binding.recyclerView).get(0).equals("All: In Progress : 3"));
        // For this group, 3 in progress = 2 + 1, and no card has a Not Delivered row.
        assertEquals(List.of("All: In Progress : 3", "Delivery: In Progress : 2", "Collection: In Progress : 1"),
                cards(activity.binding.recyclerView));
    }

    @Test
    public void storedSummaryIsShown() throws Exception {
        // The summary stored from the last job-list answer of the server (pref "summary").
        String answer = api.SollavikApi.listJobs(StandInServerRule.DRIVER, "", 16);
        api.OrderBatch batch = app.events.SollavikUtil.parseResult(answer);
        // commit writes synchronously, so the value is stored before the activity below is created
        // and reads it.
        prefs().edit().putString("summary", batch.groupCode).commit();

        // No waitFor follows: the cards are asserted right after setup, so this screen builds its
        // list from the stored value during setup.
        SummaryActivity activity = Robolectric.buildActivity(SummaryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        // These are the same three cards as the all-jobs pick, plus a jobs summary card. Its All :
        // 6 equals the 5 in progress plus the 1 not delivered of the first card.
        assertEquals(List.of("All: In Progress : 5 | Not Delivered : 1", "Delivery: In Progress : 3 | Not Delivered : 1",
                "Collection: In Progress : 2", "Jobs Summary: All : 6 | Completed : 0 | Failed : 1"), cards(list));

        activity.findViewById(R.id.back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewOpensTheUrlBehindALoadingDialogAndHomeCloses() throws Exception {
        // Handed over in the "url" extra, which is what the screen is expected to load.
        String url = "https://assets.example/orgs/71f8240805031cafaec698e6445b893a/logo/pod/pod.png";
        Intent intent = new Intent(context, SollavikWebViewActivity.class).putExtra("url", url);
        SollavikWebViewActivity activity = Robolectric.buildActivity(SollavikWebViewActivity.class, intent).setup().get();

        // The shadow records the URL passed to the WebView, because Robolectric's WebView fetches
        // nothing.
        assertEquals(url, shadowOf(activity.webView).getLastLoadedUrl());
        assertTrue(activity.loadingDialog.isShowing());
        // No page ever loads, so the test calls the client's onPageFinished itself to play the end
        // of the load; the dialog must close in response.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, url);
        assertFalse(activity.loadingDialog.isShowing());

        // Opens the menu behind the button and picks the home entry, which must finish the screen.
        menu(activity.findViewById(R.id.imageButtonMenu), R.string.alertdialog_item_home);
        assertTrue(activity.isFinishing());
    }
}
