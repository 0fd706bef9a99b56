/*
 * Stand-in for a note of AnkiDroid's content API (see AddContentApi): its fields and tags.
 */
package com.ichi2.anki.api;

import java.util.Set;

public final class NoteInfo {
    final long modelId;
    private final String[] fields;
    private final Set<String> tags;

    NoteInfo(long modelId, String[] fields, Set<String> tags) {
        this.modelId = modelId;
        this.fields = fields.clone();
        this.tags = tags;
    }

    public String[] getFields() {
        return fields;
    }

    public Set<String> getTags() {
        return tags;
    }
}
