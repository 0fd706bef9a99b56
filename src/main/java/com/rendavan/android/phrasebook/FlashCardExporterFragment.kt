package com.rendavan.android.phrasebook

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import androidx.fragment.app.Fragment
import app.flashcard.AnkiDroidHelper
import app.flashcard.CardTemplates
import java.util.LinkedList

/**
 * Runs the whole export as soon as it is created and reports progress only through the attached
 * activity, which must implement FlashCardExportListener.
 */
class FlashCardExporterFragment : Fragment() {
    private lateinit var mAnkiDroid: AnkiDroidHelper
    private var listener: FlashCardExportListener? = null
    private var status = Status.UNKNOWN

    enum class Status {
        UNKNOWN,
        IN_PROGRESS,
        FAILED,
        COMPLETED
    }

    /**
     * Returns null when the fragment has no context or the flash-card app makes no deck. Otherwise
     * it reuses a deck stored under the template's deck name, or creates one and stores its id so
     * later exports find it.
     */
    private fun findOrCreateDeckId(): Long? {
        var deckId: Long? = null
        val deckName = CardTemplates.appName(context ?: return null)
        deckId = mAnkiDroid.findDeckIdByName(deckName)
        if (deckId == null) {
            deckId = mAnkiDroid.api.addNewDeck(deckName) ?: return null
            mAnkiDroid.storeDeckReference(deckName, deckId)
        }
        return deckId
    }

    private fun findOrCreateModelId(): Long? {
        val modelName = CardTemplates.packageName(context ?: return null)
        // The lookup also passes the template's field count, so a stored model with a different
        // number of fields is not reused.
        var modelId = mAnkiDroid.findModelIdByName(modelName, CardTemplates.fieldNames.size)
        if (modelId == null) {
            // A new model is tied to the export deck, so this may itself create the deck. Any
            // missing context returns null before the model is created, and so does a model that
            // the flash-card app does not make.
            modelId = mAnkiDroid.api.addNewCustomModel(modelName, CardTemplates.fieldNames, CardTemplates.deckNames(context ?: return null),
                CardTemplates.templates, CardTemplates.promoTemplates(context ?: return null),
                CardTemplates.css(), findOrCreateDeckId(), null) ?: return null
            mAnkiDroid.storeModelReference(modelName, modelId)
        }
        return modelId
    }

    @SuppressLint("StaticFieldLeak")
    private inner class ExportTask : AsyncTask<Void, Int, Status>() {
        /**
         * Synchronized on the task instance, and each ExportTask is a new instance, so this does
         * not stop two exports from running at once.
         */
        @Synchronized
        override fun doInBackground(vararg args: Void): FlashCardExporterFragment.Status {
            mAnkiDroid = AnkiDroidHelper(context)

            // Fetch phrasebook data
            val phrases = CardTemplates.phrases(context?.applicationContext ?: return FlashCardExporterFragment.Status.FAILED)
            // Create deck on Anki
            val deckId = findOrCreateDeckId()
            // Create model on Anki
            val modelId = findOrCreateModelId()
            if (deckId == null || modelId == null) {
                return FlashCardExporterFragment.Status.FAILED
            }
            // Create notes
            val allFields = mAnkiDroid.api.getFieldList(modelId) ?: return FlashCardExporterFragment.Status.FAILED
            val noteFields = LinkedList<Array<String>>()
            val tags = LinkedList<Set<String>>()
            for (map in phrases) {
                // Fields beyond the template's field list stay unset
                val fields = arrayOfNulls<String>(allFields.size)
                for (i in allFields.indices) {
                    if (i < CardTemplates.fieldNames.size) {
                        fields[i] = map[CardTemplates.fieldNames[i]]
                    }
                }
                // Each note gets its own tag set, so tags and noteFields stay the same length and
                // in the same order.
                tags.add(CardTemplates.tags(context ?: return FlashCardExporterFragment.Status.FAILED))
                noteFields.add(fields.requireNoNulls())
            }
            // Save notes
            mAnkiDroid.removeDuplicates(noteFields, tags, modelId)
            val result = mAnkiDroid.api.addNotes(modelId, deckId, noteFields, tags)
            // A result of zero, meaning nothing was added, counts as failure. This includes the
            // case where every note was removed as a duplicate.
            if (result == 0) {
                return FlashCardExporterFragment.Status.FAILED
            }
            return FlashCardExporterFragment.Status.COMPLETED
        }

        override fun onPostExecute(status: FlashCardExporterFragment.Status) {
            super.onPostExecute(status)
            notifyStatus(status)
        }

        override fun onPreExecute() {
            super.onPreExecute()
            notifyStatus(FlashCardExporterFragment.Status.IN_PROGRESS)
        }
    }

    fun notifyStatus(value: Status) {
        listener?.onStatusChanged(value)
    }

    interface FlashCardExportListener {

        /**
         * Called when the status of the flash card export changes.
         */
        fun onStatusChanged(status: Status?)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        ExportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement
        // FlashCardExportListener.
        listener = activity as FlashCardExportListener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    companion object {
        @JvmStatic
        fun newInstance(): FlashCardExporterFragment {
            return FlashCardExporterFragment()
        }
    }

}
