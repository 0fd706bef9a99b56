/*
 * Checks exporting the phrasebook into AnkiDroid as flash cards. installAnkiDroid makes the
 * package manager report an AnkiDroid launcher, and the tests then read its content through
 * AddContentApi to see which deck, model and notes the export left. The export runs as an
 * AsyncTask, and the @Before hook runs such tasks at once on the calling thread, so a click
 * followed by idling leaves the export finished. Dialogs are answered with their positive button,
 * and each answer idles the main looper.
 */
package com.rendavan.android.phrasebook;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.flashcard.AnkiDroidHelper;
import app.flashcard.CardTemplates;

import com.ichi2.anki.api.AddContentApi;
import com.ichi2.anki.api.NoteInfo;
import com.rendavan.android.phrasebook.ax.bc.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExportTest extends TestSupport {
    /**
     * The permission the app requests before writing to AnkiDroid; granting it up front skips the
     * request.
     */
    private static final String PERMISSION = "com.ichi2.anki.permission.READ_WRITE_DATABASE";
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void exportInTheForeground() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void exportFromMenuFillsAnkiDroidAndThenLaunchesIt() {
        installAnkiDroid();
        PhraseListActivity activity = startApp();
        // Right after the first start the open dialog is the consent form, accepted here.
        click(DialogInterface.BUTTON_POSITIVE); // the consent form
        shadowOf(activity).clickMenuItem(R.id.export);
        assertEquals(context.getString(R.string.flash_card_create_text), shadowOf(latestDialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        // Without the permission, accepting the export dialog asks for it with request code 545,
        // which the result call below repeats.
        assertEquals(545, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PERMISSION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(context).grantPermissions(PERMISSION);
        // Robolectric does not answer permission requests itself, so the grant is recorded and the
        // result is delivered by hand.
        activity.onRequestPermissionsResult(545, new String[]{PERMISSION}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Pausing and resuming the activity, as closing a system permission dialog would, and then
        // idling lets the export run to its end.
        app.pause().resume();
        idle();

        AddContentApi api = new AddContentApi(context);
        // One deck named with the app's name, and one model named with the package name whose four
        // fields come in this order.
        assertEquals(List.of(CardTemplates.INSTANCE.appName(context)), new ArrayList<>(api.getDeckList().values()));
        Map<Long, String> models = api.getModelList(4);
        assertEquals(List.of(context.getPackageName()), new ArrayList<>(models.values()));
        long model = models.keySet().iterator().next();
        assertArrayEquals(new String[]{"English", "Transliteration", "TargetLanguage", "Category"}, api.getFieldList(model));
        for (String english : context.getResources().getStringArray(R.array.english)) {
            // Every English phrase became exactly one note, found by its first field.
            assertEquals(1, api.findDuplicateNotes(model, english).size());
        }
        NoteInfo note = api.findDuplicateNotes(model, "How much is this?").get(0);
        // The fields hold English, transliteration, target-language text and category; the tags
        // are compared as they stand.
        assertArrayEquals(new String[]{"How much is this?", "an nee tao rai", "อันนี้เท่าไหร่", "Travel"}, note.getFields());
        assertEquals(Set.of("Thai", " Language"), note.getTags());

        TextView finished = latestDialog().findViewById(R.id.textView);
        assertEquals(context.getString(R.string.flash_card_export_finished), finished.getText().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        // Accepting the finished dialog launches AnkiDroid; after a successful export the menu
        // item launches it directly, with no dialog.
        assertEquals("com.ichi2.anki", shadowOf(activity).getNextStartedActivity().getPackage());
        shadowOf(activity).clickMenuItem(R.id.export);
        assertEquals("com.ichi2.anki", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void exportAgainAddsNoNoteAndShowsFailure() {
        installAnkiDroid();
        shadowOf(context).grantPermissions(PERMISSION);
        export(startApp());
        // Removes the flag the first export left, so the second menu tap goes through the export
        // dialog again rather than straight to AnkiDroid.
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove("anki_export_successful").commit();
        export(startApp());

        // The rerun reports failure yet adds no deck and no second copy of a note.
        assertEquals(context.getString(R.string.flash_card_export_failure), shadowOf(latestDialog()).getMessage());
        AddContentApi api = new AddContentApi(context);
        long model = api.getModelList(4).keySet().iterator().next();
        assertEquals(1, api.getDeckList().size());
        assertEquals(1, api.findDuplicateNotes(model, "Hello").size());
    }

    @Test
    public void storedModelWithOtherFieldsIsNotReused() {
        installAnkiDroid();
        shadowOf(context).grantPermissions(PERMISSION);
        AddContentApi api = new AddContentApi(context);
        // A model under the package's name but with five fields, stored as the app's model
        // reference, so the export has to decide whether to reuse it.
        long stored = api.addNewCustomModel(context.getPackageName(), new String[]{"English", "Transliteration", "TargetLanguage", "Category", "Notes"},
                new String[]{"Card"}, new String[]{"{{English}}"}, new String[]{"{{English}}"}, "", api.addNewDeck("Deck"), null);
        new AnkiDroidHelper(context).storeModelReference(context.getPackageName(), stored);
        export(startApp());

        assertEquals(context.getString(R.string.flash_card_export_finished), ((TextView) latestDialog().findViewById(R.id.textView)).getText().toString());
        // The notes land in a new four-field model rather than in the stored five-field one.
        long model = api.getModelList(4).keySet().stream().filter(id -> id != stored).findFirst().get();
        assertEquals(4, api.getFieldList(model).length);
        assertEquals(1, api.findDuplicateNotes(model, "Hello").size());
    }

    @Test
    public void exportThatAnkiDroidRefusesShowsFailure() {
        installAnkiDroid();
        shadowOf(context).grantPermissions(PERMISSION);
        // Replaces the executor set before the test: the permission is granted when the export
        // starts, so no request is made, but it is denied by the time the task runs.
        ShadowPausedAsyncTask.overrideExecutor(export -> { // revoked before the export runs
            shadowOf(context).denyPermissions(PERMISSION);
            export.run();
        });
        export(startApp());

        assertEquals(context.getString(R.string.flash_card_export_failure), shadowOf(latestDialog()).getMessage());
        // The refused export leaves AnkiDroid with no deck.
        assertTrue(new AddContentApi(context).getDeckList().isEmpty());
    }

    @Test
    public void withoutAnkiDroidTheStoreListingIsOffered() {
        PhraseListActivity activity = startApp();
        shadowOf(activity).clickMenuItem(R.id.export);
        assertEquals(context.getString(R.string.flash_card_intro_text), shadowOf(latestDialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // Without AnkiDroid the menu shows an introduction, and accepting it opens AnkiDroid's
        // store listing with a referrer parameter.
        assertTrue(store.getDataString().startsWith("market://details?id=com.ichi2.anki&referrer="));
    }

    private void installAnkiDroid() {
        ComponentName launcher = new ComponentName("com.ichi2.anki", "com.ichi2.anki.IntentHandler");
        // A launcher activity with a MAIN/LAUNCHER filter lets the package manager find AnkiDroid
        // installed and give a launch intent for it.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private static void export(PhraseListActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.export);
        click(DialogInterface.BUTTON_POSITIVE);
        idle();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        latestDialog().getButton(button).performClick();
        // Idling after each click lets the handlers the dialog posted, and any export they start,
        // run before the next check.
        idle();
    }
}
