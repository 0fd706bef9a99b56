/*
 * Checks the ways search reaches the phrase list: the suggestion content provider queried by URI,
 * the searchable setup that ties the action bar's SearchView to it, and the ACTION_VIEW and
 * ACTION_SEARCH intents handed to the list through onNewIntent. A view intent carries a phrase's
 * index as its data, while a search intent carries typed text that must match a whole phrase.
 * Phone runs show the result as a started detail activity; the w1024dp runs show it in the list's
 * own detail pane.
 */
package com.rendavan.android.phrasebook;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.widget.ExpandableListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.rendavan.android.phrasebook.ax.bc.R;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends TestSupport {
    private static final String SUGGESTIONS =
            "content://com.example.android.phrasebook.ax.bc.search_suggestion_provider/";
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void providerSuggestsEachPhraseContainingTheText() throws Exception {
        PhraseListActivity activity = startApp();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView() instanceof SearchView);
        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        XmlResourceParser searchable = activity.getResources().getXml(info.metaData.getInt("android.app.searchable"));
        // Steps past the document start to the root element, whose attributes are read next.
        while (searchable.next() != XmlPullParser.START_TAG) {
        }
        assertEquals(Uri.parse(SUGGESTIONS).getAuthority(), searchable.getAttributeValue(ANDROID, "searchSuggestAuthority"));
        assertEquals(Intent.ACTION_VIEW, searchable.getAttributeValue(ANDROID, "searchSuggestIntentAction"));

        Cursor cursor = activity.getContentResolver().query(
                Uri.parse(SUGGESTIONS + "search_suggest_query/GOOD"), null, null, null, null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(1) + "|" + cursor.getString(2) + "|" + cursor.getString(3));
        }
        assertEquals(List.of("Good morning|อรุณสวัสดิ์|1", "Goodbye|ลาก่อน|2"), rows);
        assertThrows(IllegalArgumentException.class, () -> activity.getContentResolver()
                .query(Uri.parse(SUGGESTIONS + "phrases"), null, null, null, null));
    }

    @Test
    public void pickedSuggestionOpensThatPhrase() {
        PhraseListActivity activity = startApp();
        // Data 3 is the index of Thank you; on a phone the list opens it as a new detail activity
        // with the English text as an extra.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("3")));
        assertEquals("Thank you", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(PhraseDetailFragment.Companion.getArgEnglishKey()));
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void pickedSuggestionOnLargeScreenShowsAndMarksIt() {
        PhraseListActivity activity = startApp();
        // Index 7, Where is the toilet?, sits at group 2, child 1; on a large screen it fills the
        // detail pane and that row becomes checked.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("7")));
        idle();
        assertEquals("Where is the toilet?", ((TextView) activity.findViewById(R.id.TextView02)).getText().toString());
        ExpandableListView list = phraseList(activity);
        assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 1)),
                list.getCheckedItemPosition());
    }

    @Test
    public void searchOpensThePhraseIgnoringCaseAndPunctuation() {
        PhraseListActivity activity = startApp();
        // Case and punctuation are ignored, so this still finds Where is the toilet?
        activity.onNewIntent(search("where IS the toilet!"));
        assertEquals("Where is the toilet?", shadowOf(activity).getNextStartedActivity()
                .getStringExtra(PhraseDetailFragment.Companion.getArgEnglishKey()));
    }

    @Test
    public void searchMatchingNothingChangesNothing() {
        PhraseListActivity activity = startApp();
        // A search needs a whole phrase; a fragment such as where starts nothing, although a
        // suggestion query would match it.
        activity.onNewIntent(search("where"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static Intent search(String query) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }
}
