/*
 * Robolectric tests of the news list. The list is opened from tab 4, or built directly with
 * activity_id 7 and optional paper extras. It loads items in pages ending with a Load more row,
 * follows the group spinner, and opens an item in WebViewActivity. Rows are compared as their
 * texts joined by slashes, through the private row helper. The last test drives the indices
 * screen's updater and pager directly to check the pager's news page.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.app.AppTestSupport;
import com.h.resource.Id;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Rule
    public final TestRule server = AppTestSupport.stubServer();

    @Test
    public void newsTabListsTheFirstGroupLoadsMoreAndOpensAnItem() {
        IndicesActivity indices = AppTestSupport.signIn();
        NewsActivity news = AppTestSupport.openTab(indices, 4, NewsActivity.class);
        ListView list = news.findViewById(Id.listView_news_activity);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);

        // A page of 20 of the Market group's 22 items, and the load more row.
        assertEquals(21, list.getAdapter().getCount());
        // Each row gives four texts, each ending in a slash: a news row's empty load-more text
        // makes the trailing //, while the load more row shows three empty texts before "Load
        // more".
        assertEquals("14/05/2025 17:32/Main 35 closes higher, led by banks/Main 35//", row(list, 0));
        assertEquals("14/05/2025 16:48/Turnover above the monthly average/Market//", row(list, 1));
        assertEquals("///Load more/", row(list, 20));

        // Clicking position 20, the load more row, grows the count from 21 to 23, with the next
        // item at position 21.
        list.performItemClick(null, 20, 0);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() > 21);
        assertEquals(23, list.getAdapter().getCount());
        assertEquals("13/05/2025 09:50/Pre-opening: a quiet start expected/Market//", row(list, 21));

        list.performItemClick(null, 1, 0);
        // The started intent is waited for, not read at once, because opening the item goes
        // through waitForStart.
        Intent page = AppTestSupport.waitForStart(news);
        assertEquals(3, page.getIntExtra("activity_id", -1));
        assertEquals("News", page.getStringExtra("title"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        // WebViewActivity built from that intent must load the content page for the clicked item.
        assertEquals("http://localhost:8088//WebServices/ContentProvider.ashx?id=16_1030",
                shadowOf((WebView) web.findViewById(Id.webView)).getLastLoadedUrl());
    }

    @Test
    public void newsFollowTheGroupSpinnerThePaperOfARowAndTheSelectedPaper() {
        IndicesActivity indices = AppTestSupport.signIn();

        // The right button's spinner picks the group.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsActivity.class).putExtra("activity_id", 7)).setup().get();
        // Built with activity_id 7 and no paper extras, the screen shows group news with a spinner
        // on its right bar button.
        ListView list = news.findViewById(Id.listView_news_activity);
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() > 0);
        ((Spinner) news.findViewById(Id.spinner_bar)).setSelection(2);
        // Spinner position 2 picks a group with four rows.
        AppTestSupport.waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("14/05/2025 15:30/Option volumes rise ahead of expiry/Call 1850 Main 35//", row(list, 0));

        // A row menu's news: the paper's items, with no spinner.
        NewsActivity paperNews = Robolectric.buildActivity(NewsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsActivity.class).putExtra("activity_id", 7).putExtra("filterName", "Rezef;604611")
                .putExtra("filterId", "North Bank").putExtra("cameFromList", true)).setup().get();
        // Here filterName carries the paper code and filterId its name; with cameFromList set, the
        // list holds only that paper's news.
        ListView paperList = paperNews.findViewById(Id.listView_news_activity);
        AppTestSupport.waitUntil(() -> paperList.getAdapter().getCount() > 0);
        // Two news items and the load more row at position 2.
        assertEquals(3, paperList.getAdapter().getCount());
        assertEquals("14/05/2025 17:05/North Bank raises its dividend/North Bank//", row(paperList, 0));
        assertEquals("///Load more/", row(paperList, 2));
        // The right bar button, which holds the spinner, is gone for a single paper's news.
        assertEquals(View.GONE, paperNews.findViewById(Id.button_bar_right).getVisibility());

        // The news page of the indices' bottom pager follows the selected paper.
        ListView pageList = indices.updater.pager.getChildAt(3).findViewById(Id.listView_scroll_news);
        // The pager's fourth child holds a news list; onSelected is called on the updater with a
        // paper code, and that page must reload for it.
        indices.updater.onSelected("Rezef;1081124");
        AppTestSupport.waitUntil(() -> pageList.getAdapter().getCount() == 3);
        // Only the start of the row is compared, and the whole row text is the failure message.
        assertTrue(row(pageList, 0), row(pageList, 0).startsWith("14/05/2025 14:41/Delta Energy signs a supply deal/"));
    }

    /** The texts of the row at the position: top, center, bottom and load more. */
    private static String row(ListView list, int position) {
        // getView gets no convertView, so it builds a fresh row for any position, whether laid out
        // or not.
        return AppTestSupport.texts(list.getAdapter().getView(position, null, list)).replace('\n', '/');
    }
}
