package app.flashcard;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ichi2.anki.api.AddContentApi;

import java.util.List;
import java.util.Set;

/**
 * Reaches AnkiDroid through its content API, and remembers the deck and model that an export
 * made, so that a later export adds to them.
 */
public class AnkiDroidHelper {
    private static final String PERMISSION = "com.ichi2.anki.permission.READ_WRITE_DATABASE";
    private static final String DECK_REF_DB = "com.ichi2.anki.api.decks";
    private static final String MODEL_REF_DB = "com.ichi2.anki.api.models";

    private final Context context;
    private final AddContentApi api;

    public AnkiDroidHelper(Context context) {
        this.context = context.getApplicationContext();
        api = new AddContentApi(this.context);
    }

    public AddContentApi getApi() {
        return api;
    }

    public boolean shouldRequestPermission() {
        return ContextCompat.checkSelfPermission(context, PERMISSION) != PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, requestCode);
    }

    /**
     * The stored id of the deck with this name, while AnkiDroid still has that deck; else null.
     */
    public Long findDeckIdByName(String deckName) {
        long id = context.getSharedPreferences(DECK_REF_DB, Context.MODE_PRIVATE).getLong(deckName, -1L);
        return api.getDeckList().containsKey(id) ? id : null;
    }

    public void storeDeckReference(String deckName, long deckId) {
        store(DECK_REF_DB, deckName, deckId);
    }

    /**
     * The stored id of the model with this name, while AnkiDroid still has that model with exactly
     * numFields fields; else null.
     */
    public Long findModelIdByName(String modelName, int numFields) {
        long id = context.getSharedPreferences(MODEL_REF_DB, Context.MODE_PRIVATE).getLong(modelName, -1L);
        String[] fields = api.getFieldList(id);
        return fields != null && fields.length == numFields ? id : null;
    }

    public void storeModelReference(String modelName, long modelId) {
        store(MODEL_REF_DB, modelName, modelId);
    }

    private void store(String db, String name, long id) {
        context.getSharedPreferences(db, Context.MODE_PRIVATE).edit().putLong(name, id).apply();
    }

    /**
     * Drops each note, and its tags, whose first field the model already holds.
     */
    public void removeDuplicates(List<String[]> noteFields, List<Set<String>> tags, long modelId) {
        for (int i = noteFields.size() - 1; i >= 0; i--) {
            if (!api.findDuplicateNotes(modelId, noteFields.get(i)[0]).isEmpty()) {
                noteFields.remove(i);
                tags.remove(i);
            }
        }
    }
}
