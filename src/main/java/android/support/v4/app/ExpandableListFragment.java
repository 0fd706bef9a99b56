/*
 * Builds an expandable phrase list from parallel resource arrays: each category is a group, and
 * each phrase is a child under the category its phrase_categories entry names. onCreateView loads
 * the arrays and fills categoryPhrases, which maps a group and child position back to a phrase
 * index. Child clicks and selectPhrase both go through select, which may check the row and then
 * passes the phrase's four strings to the host activity. setActivateOnItemClick and selectPhrase
 * use listView, so they work only after onCreateView has run.
 */
package android.support.v4.app;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;

import androidx.fragment.app.Fragment;

import com.rendavan.android.phrasebook.ax.bc.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The phrase list: each category is a group holding its phrases. A picked phrase is reported to
 * the host activity, which must implement Callbacks.
 */
public class ExpandableListFragment extends Fragment {

    /**
     * Told of each phrase that is picked.
     */
    public interface Callbacks {
        void onItemSelected(String targetLanguage, String english, String translit, String audio);
    }

    private ExpandableListView listView;
    private boolean activateOnItemClick;
    /**
     * These arrays are parallel and indexed by phrase number. english.length sets how many phrases
     * are listed, so the other four arrays must be at least that long.
     */
    private String[] english;
    private String[] translit;
    private String[] targetLanguage;
    private String[] audio;
    /**
     * Each entry is a group index into the categories array. A value outside that range throws
     * while the list is built.
     */
    private int[] phraseCategories;
    /**
     * The phrase indices of each category, in the order they are listed.
     */
    private final List<List<Integer>> categoryPhrases = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Resources resources = getResources();
        english = resources.getStringArray(R.array.english);
        translit = resources.getStringArray(R.array.translit);
        targetLanguage = resources.getStringArray(R.array.targlang);
        audio = resources.getStringArray(R.array.audio);
        phraseCategories = resources.getIntArray(R.array.phrase_categories);

        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        // onCreateView can run again when the view is recreated. Without clearing, new group lists
        // would be appended after the old ones, and group indices would point at stale lists.
        categoryPhrases.clear();
        for (String category : resources.getStringArray(R.array.categories)) {
            // Group rows carry only the category name, so their text2 is null.
            groups.add(row(category, null));
            children.add(new ArrayList<>());
            categoryPhrases.add(new ArrayList<>());
        }
        // Phrases keep their resource order within a category. For example, if phrases 0, 3 and 4
        // have category 1, group 1 shows them at child positions 0, 1 and 2, and
        // categoryPhrases.get(1) is [0, 3, 4].
        for (int phrase = 0; phrase < english.length; phrase++) {
            children.get(phraseCategories[phrase]).add(row(english[phrase], targetLanguage[phrase]));
            categoryPhrases.get(phraseCategories[phrase]).add(phrase);
        }

        listView = new ExpandableListView(inflater.getContext());
        // Groups and children use the same keys and view ids. text1 holds the category name or the
        // English phrase, and text2 holds the target-language text.
        String[] keys = {"text1", "text2"};
        int[] views = {android.R.id.text1, android.R.id.text2};
        listView.setAdapter(new SimpleExpandableListAdapter(inflater.getContext(),
                groups, android.R.layout.simple_expandable_list_item_1, keys, views,
                children, android.R.layout.simple_list_item_activated_2, keys, views));
        listView.setOnChildClickListener((parent, view, group, child, id) -> {
            select(group, child, activateOnItemClick);
            // Returning true marks the click as handled.
            return true;
        });
        return listView;
    }

    private static Map<String, String> row(String text1, String text2) {
        Map<String, String> row = new HashMap<>();
        row.put("text1", text1);
        row.put("text2", text2);
        return row;
    }

    /**
     * With true, a tapped phrase stays activated, as the two-pane layout needs.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        this.activateOnItemClick = activateOnItemClick;
        // Single choice mode lets the setItemChecked call in select keep one row checked. This
        // call needs listView, so it only works after onCreateView.
        listView.setChoiceMode(activateOnItemClick
                ? AbsListView.CHOICE_MODE_SINGLE : AbsListView.CHOICE_MODE_NONE);
    }

    /**
     * Opens the phrase's category, marks the phrase when twoPane is set, and reports it.
     */
    public void selectPhrase(int phrase, boolean twoPane) {
        int group = phraseCategories[phrase];
        // Expanding the group first makes the child visible, so select can find its flat position.
        listView.expandGroup(group);
        // indexOf turns the phrase index back into a child position. With [0, 3, 4] in category 1,
        // phrase 3 gives child 1.
        select(group, categoryPhrases.get(group).indexOf(phrase), twoPane);
    }

    private void select(int group, int child, boolean mark) {
        if (mark) {
            // Checked state is kept by flat list position, which counts only visible groups and
            // children, so the packed group and child position is converted first.
            int position = listView.getFlatListPosition(
                    ExpandableListView.getPackedPositionForChild(group, child));
            listView.setItemChecked(position, true);
        }
        // The host activity is cast to Callbacks, so a host that does not implement it fails here
        // with ClassCastException.
        int phrase = categoryPhrases.get(group).get(child);
        ((Callbacks) requireActivity()).onItemSelected(targetLanguage[phrase], english[phrase], translit[phrase], audio[phrase]);
    }
}
