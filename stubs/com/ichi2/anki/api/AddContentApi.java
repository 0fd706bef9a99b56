/*
 * Stand-in for AnkiDroid's content API, which cannot be had here: it keeps decks, models and
 * notes in memory for each application, handing out ids in order. Without AnkiDroid's permission
 * no deck or model is made, and null comes back as from a failed insert. Only the members that
 * the app calls are here, and getModelList, through which the tests see the models.
 */
package com.ichi2.anki.api;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class AddContentApi {
    /**
     * One collection, as AnkiDroid would hold it.
     */
    private static final class Collection {
        final Map<Long, String> decks = new LinkedHashMap<>();
        final Map<Long, String[]> models = new LinkedHashMap<>();
        final Map<Long, String> modelNames = new HashMap<>();
        final List<NoteInfo> notes = new ArrayList<>();
        long nextId = 1;
    }

    private static final Map<Context, Collection> COLLECTIONS = new WeakHashMap<>();

    private final Collection collection;
    private final Context context;

    public AddContentApi(Context context) {
        this.context = context;
        synchronized (COLLECTIONS) {
            collection = COLLECTIONS.computeIfAbsent(context.getApplicationContext(), c -> new Collection());
        }
    }

    private boolean permitted() {
        return context.checkCallingOrSelfPermission("com.ichi2.anki.permission.READ_WRITE_DATABASE") == PackageManager.PERMISSION_GRANTED;
    }

    private long newId() {
        return collection.nextId++;
    }

    public Long addNewDeck(String deckName) {
        if (!permitted()) return null;
        long id = newId();
        collection.decks.put(id, deckName);
        return id;
    }

    public Map<Long, String> getDeckList() {
        return new HashMap<>(collection.decks);
    }

    public Long addNewCustomModel(String name, String[] fields, String[] cards, String[] qfmt,
                                  String[] afmt, String css, Long did, Integer sortf) {
        if (!permitted()) return null;
        long id = newId();
        collection.models.put(id, fields.clone());
        collection.modelNames.put(id, name);
        return id;
    }

    public Map<Long, String> getModelList(int minNumFields) {
        Map<Long, String> list = new HashMap<>();
        for (Map.Entry<Long, String[]> model : collection.models.entrySet()) {
            if (model.getValue().length >= minNumFields) list.put(model.getKey(), collection.modelNames.get(model.getKey()));
        }
        return list;
    }

    public String[] getFieldList(long modelId) {
        String[] fields = collection.models.get(modelId);
        return fields == null ? null : fields.clone();
    }

    /**
     * Adds one note for each entry of fieldsList, with the tags at the same place; returns how
     * many were added.
     */
    public int addNotes(long modelId, long deckId, List<String[]> fieldsList, List<Set<String>> tagsList) {
        if (!collection.models.containsKey(modelId) || !collection.decks.containsKey(deckId)) return 0;
        for (int i = 0; i < fieldsList.size(); i++) {
            collection.notes.add(new NoteInfo(modelId, fieldsList.get(i), tagsList.get(i)));
        }
        return fieldsList.size();
    }

    /**
     * The notes of the model whose first field is key.
     */
    public List<NoteInfo> findDuplicateNotes(long modelId, String key) {
        List<NoteInfo> found = new ArrayList<>();
        for (NoteInfo note : collection.notes) {
            if (note.modelId == modelId && note.getFields()[0].equals(key)) found.add(note);
        }
        return found;
    }
}
