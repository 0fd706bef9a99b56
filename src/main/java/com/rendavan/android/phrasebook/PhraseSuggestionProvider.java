package com.rendavan.android.phrasebook;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.rendavan.android.phrasebook.ax.bc.R;

import java.util.Locale;

/**
 * Supplies search suggestions from the bundled phrase arrays; it is read-only.
 */
public class PhraseSuggestionProvider extends ContentProvider {

    /**
     * A UriMatcher instance
     */
    private static final UriMatcher uriMatcher;

    /**
     * Columns names for suggestion cursors.
     */
    private static final String[] suggestionColumns = new String[] {
            "_id", // must include this column
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // to get requests for search suggestions
        uriMatcher.addURI("com.example.android.phrasebook.ax.bc.search_suggestion_provider", "search_suggest_query",
                1);
        uriMatcher.addURI("com.example.android.phrasebook.ax.bc.search_suggestion_provider", "search_suggest_query/*",
                1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {

            case 1: // Requests for search suggestions.
                // The 1 is only the initial capacity; the cursor grows as rows are added.
                MatrixCursor cursor = new MatrixCursor(suggestionColumns, 1);
                // The typed text is the last path segment, so the bare path without a query
                // segment has no text to match.
                String query = uri.getLastPathSegment().toLowerCase(Locale.US);

                for (int i = 0; i < getContext().getResources().getStringArray(R.array.english).length; i++) {
                    String english = getContext().getResources().getStringArray(R.array.english)[i];
                    // Relies on the english and targlang arrays having the same length and order.
                    String targetLanguage = getContext().getResources().getStringArray(R.array.targlang)[i];

                    if (english.toLowerCase(Locale.US).contains(query)) {
                        // Both the row id and the intent data are the phrase index, which
                        // onNewIntent parses back into an int.
                        cursor.addRow(new String[]{Integer.toString(i), english, targetLanguage, Integer.toString(i)});
                    }
                }
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown Uri: " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
