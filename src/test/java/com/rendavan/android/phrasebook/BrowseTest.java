/*
 * Drives the phrase list and detail screens as a user would: it taps rows of the expandable list,
 * follows the started intents into the detail and full-screen activities, and plays a phrase's
 * sound. On a phone a tap opens the detail as a new activity, while the w1024dp qualifier makes
 * the same tap fill a detail pane beside the list. Reflection reads the detail fragment's
 * mediaPlayer field and the data source recorded by the media shadow, since neither is exposed.
 */
package com.rendavan.android.phrasebook;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.WindowManager;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.flashcard.PhraseList;

import com.rendavan.android.phrasebook.ax.bc.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends TestSupport {

    @Test
    public void listShowsEachCategoryWithItsPhrases() {
        PhraseListActivity activity = startApp();
        ExpandableListAdapter adapter = phraseList(activity).getExpandableListAdapter();
        String[] english = activity.getResources().getStringArray(R.array.english);
        List<String> listed = new ArrayList<>();
        // Each phrase row must belong to the group it sits under, and reading all groups in order
        // must give back the english array exactly, so list order is array order.
        assertEquals(3, adapter.getGroupCount());
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            String category = text(adapter.getGroup(group));
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                String phrase = text(adapter.getChild(group, child));
                listed.add(phrase);
                assertEquals(category, PhraseList.getCategoryName(activity, indexOf(english, phrase)));
            }
        }
        assertEquals("Greetings", text(adapter.getGroup(0)));
        assertEquals(List.of(english), listed);
    }

    @Test
    public void tapOnPhoneOpensDetailAndUpReturns() {
        PhraseListActivity activity = startApp();
        tapPhrase(activity, 1, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhraseDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the detail activity is built here
        // from the intent the list produced.
        PhraseDetailActivity detail = Robolectric.buildActivity(PhraseDetailActivity.class, intent).setup().get();
        idle();
        // TextView02 holds the English text, TextView03 the transliteration and TextView01 the
        // target-language text.
        assertEquals("Thank you", text(detail, R.id.TextView02));
        assertEquals("khop khun", text(detail, R.id.TextView03));
        assertEquals("ขอบคุณ", text(detail, R.id.TextView01));
        // The home item is the up arrow; on a phone it finishes the detail, returning to the list.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    @Config(qualifiers = "w1024dp-h768dp")
    public void tapOnLargeScreenShowsDetailBesideList() {
        PhraseListActivity activity = startApp();
        // Place (0, 1) is Good morning; the second tap, (2, 0), replaces it in the same pane
        // rather than adding a second detail fragment.
        tapPhrase(activity, 0, 1);
        assertEquals("Good morning", text(activity, R.id.TextView02));
        tapPhrase(activity, 2, 0);
        assertEquals("How much is this?", text(activity, R.id.TextView02));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof PhraseDetailFragment).count());
        ExpandableListView list = phraseList(activity);
        // The tapped row stays checked: its packed child position, turned into a flat list
        // position, must be the checked item.
        assertEquals(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(2, 0)),
                list.getCheckedItemPosition());
        // On a large screen no activity is started at all.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapOnTargetTextShowsItBigAndFullScreen() {
        PhraseDetailActivity detail = openDetail(0, 0);
        detail.findViewById(R.id.TextView01).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        PhraseTLBigActivity big = Robolectric.buildActivity(PhraseTLBigActivity.class, intent).setup().get();
        TextView text = big.findViewById(R.id.PhraseBig);
        assertEquals("สวัสดี", text.getText().toString());
        // The big text is 50sp, turned into pixels by the scaled density, so the check holds at
        // any density or font scale.
        assertEquals(50 * big.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        assertTrue((big.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void playButtonPlaysThePhrasesSoundASecondTapStopsItAndAThirdPlaysOnAFreshPlayer() throws Exception {
        List<String> sources = new ArrayList<>();
        // Every data source the player is given is recorded, and each reports a 1000 ms length
        // with no preparation delay, so play starts without waiting.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(dataSourceText(source));
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        PhraseDetailActivity detail = openDetail(2, 1);
        // A non-zero music volume lets the play button through; at volume 0 the next test gets a
        // toast instead.
        audioManager(detail).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        detail.findViewById(R.id.playButton).performClick();
        MediaPlayer player = player(detail);
        assertTrue(player.isPlaying());
        long offset = detail.getAssets().openFd("toilet.wav").getStartOffset();
        // The sound is the toilet.wav asset opened as a file descriptor, so the recorded source
        // text ends with that descriptor's start offset.
        assertTrue(sources.get(0).endsWith(String.valueOf(offset)));
        detail.findViewById(R.id.playButton).performClick();
        assertFalse(player.isPlaying());
        detail.findViewById(R.id.playButton).performClick();
        // The third tap plays on a new MediaPlayer read from the fragment, while the stopped one
        // has been released into the END state.
        assertTrue(player(detail).isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void playButtonWithVolumeOffShowsToast() throws Exception {
        PhraseDetailActivity detail = openDetail(0, 0);
        audioManager(detail).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        detail.findViewById(R.id.playButton).performClick();
        assertEquals("Volume is off", ShadowToast.getTextOfLatestToast());
        // With the volume off no player is created, so the field is still null.
        assertEquals(null, player(detail));
    }

    private static PhraseDetailActivity openDetail(int category, int place) {
        PhraseListActivity activity = startApp();
        tapPhrase(activity, category, place);
        PhraseDetailActivity detail = Robolectric.buildActivity(PhraseDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        return detail;
    }

    private static AudioManager audioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Reads the private mediaPlayer field of the fragment in the detail container.
     */
    private static MediaPlayer player(PhraseDetailActivity detail) throws Exception {
        Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.phrase_detail_container);
        Field field = PhraseDetailFragment.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(fragment);
    }

    private static String dataSourceText(Object source) {
        try {
            // The source object handed to the provider keeps its text in a private dataSource
            // field; a reflective failure is rethrown unchecked because the provider lambda cannot
            // throw checked exceptions.
            Field field = source.getClass().getDeclaredField("dataSource");
            field.setAccessible(true);
            return (String) field.get(source);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(Object row) {
        // The list adapter's rows are maps, with the shown text under the key text1.
        return ((Map<?, ?>) row).get("text1").toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int indexOf(String[] values, String value) {
        // Gives -1 when the phrase is not in the array.
        return List.of(values).indexOf(value);
    }
}
