/*
 * Reads the phrase's texts and audio asset path from the fragment arguments in onCreate, and
 * onCreateView then binds them to three text views, so onCreate must fill the fields first.
 * Tapping the target-language text opens a larger view of it, and the play button starts, stops or
 * rebuilds a single MediaPlayer held in a field. onViewCreated hands the inflated ad view to the
 * host activity, and onDestroy hides the progress spinner and frees the player. The companion
 * object exposes the argument keys so that callers can build the arguments Bundle, because the
 * constants themselves are private.
 */
package com.rendavan.android.phrasebook

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdView
import com.rendavan.android.phrasebook.ax.bc.R
import java.io.IOException

/**
 * Shows one phrase in English, transliteration and the target language, and plays its audio asset.
 * The hosting activity must be a PhraseAdActivity.
 */
class PhraseDetailFragment : Fragment() {
    /**
     * Null before the first play and after each release. A non-null player may be idle after a
     * stop or a completion, so callers check isPlaying rather than nullness.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned in onCreateView and read again in onViewCreated to find the ad view.
     */
    private lateinit var rootView: View

    // Set initially using the ARG keys
    private lateinit var mEnglish: String
    private lateinit var mTranslit: String
    private lateinit var mTargetLanguage: String
    private lateinit var mAudio: String

    /**
     * Release can be called from onDestroy, from the error listener and before each play. Clearing
     * the field lets the next tap build a fresh player.
     */
    private fun releasePlayer() {
        try {
            mediaPlayer?.release()
            mediaPlayer = null
        } catch (ignore: IllegalStateException) {
        }
    }

    override fun onDestroy() {
        // Clears the spinner that a play in progress may have left visible.
        activity?.setProgressBarIndeterminateVisibility(false)
        releasePlayer()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as PhraseAdActivity).loadBannerAd(rootView.findViewById<AdView>(R.id.adView))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hardware volume keys then adjust the music stream, which is the stream whose volume the
        // play button checks.
        activity?.setVolumeControlStream(AudioManager.STREAM_MUSIC)

        // TODO Make sure all the arguments are present.

        val args = requireArguments()
        // Only this key decides whether the fields are filled. When it is present, each of the
        // other three keys is required and a missing one throws; when it is absent, no field is
        // set and onCreateView fails on its first read of mEnglish.
        if (args.containsKey(ARG_TEXT_TARGET_LANGUAGE)) {
            val textEnglishExtra = requireArguments().getString(ARG_TEXT_ENGLISH)
                ?: throw RuntimeException(
                    "ARG_TEXT_ENGLISH unavailable"
                )
            mEnglish = textEnglishExtra
            val textTranslitExtra = requireArguments().getString(ARG_TEXT_TRANSLIT)
                ?: throw RuntimeException(
                    "ARG_TEXT_TRANSLIT unavailable"
                )
            mTranslit = textTranslitExtra
            val textTargLangExtra = requireArguments().getString(ARG_TEXT_TARGET_LANGUAGE)
                ?: throw RuntimeException(
                    "ARG_TEXT_TARGET_LANGUAGE unavailable"
                )
            mTargetLanguage = textTargLangExtra
            val audioExtra = requireArguments().getString(ARG_AUDIO)
                ?: throw RuntimeException(
                    "ARG_AUDIO unavailable"
                )
            mAudio = audioExtra
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.fragment_phrase_detail, container, false)
        val englishTextView = rootView.findViewById<View>(R.id.TextView02) as TextView
        englishTextView.text = mEnglish

        // Transliteration
        val translitTextView = rootView.findViewById<View>(R.id.TextView03) as TextView
        translitTextView.text = mTranslit

        // Target Language
        val targetLanguageTextView = rootView.findViewById<View>(R.id.TextView01) as TextView
        targetLanguageTextView.text = mTargetLanguage
        targetLanguageTextView.setOnClickListener {
            val i = Intent(activity, PhraseTLBigActivity::class.java)
            // The only extra passed is the target-language text, under this literal key.
            i.putExtra("text-targlang", mTargetLanguage)
            startActivity(i)
        }

        // Audio
        val playButton = rootView.findViewById<View>(R.id.playButton) as Button
        playButton.setOnClickListener {
            val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            // At zero volume the tap only shows a toast and never touches the player.
            if (currentVolume == 0) {
                val toast = Toast.makeText(activity, "Volume is off", Toast.LENGTH_LONG)
                // Centered, then shifted 150 pixels down.
                toast.setGravity(Gravity.CENTER, 0, 150)
                toast.show()
                return@setOnClickListener
            }
            // A second tap while audio is playing works as a stop. The player is reset here, and it
            // is released and replaced on the next play.
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                activity?.setProgressBarIndeterminateVisibility(false)
                mediaPlayer?.stop()
                mediaPlayer?.reset()
                return@setOnClickListener
            }
            activity?.setProgressBarIndeterminateVisibility(true)
            // A new player is made on every play tap, once the previous instance is released.
            releasePlayer()
            mediaPlayer = MediaPlayer()
            try {
                // The asset's descriptor points into the app package, so the offset and length
                // select just this asset's bytes. The use block closes the descriptor once
                // setDataSource has been called.
                requireActivity().assets.openFd(mAudio).use { afd ->
                    mediaPlayer?.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                }
                // prepare is synchronous, so this tap blocks the main thread until the audio is
                // ready.
                mediaPlayer?.prepare()
                mediaPlayer?.start()
            } catch (e: IllegalArgumentException) {
                // Each failure is logged and the spinner is hidden. The player stays assigned, so
                // the listeners below are still attached and the next tap releases it.
                Log.e(TAG, e.toString())
                activity?.setProgressBarIndeterminateVisibility(false)
            } catch (e: IllegalStateException) {
                Log.e(TAG, e.toString())
                activity?.setProgressBarIndeterminateVisibility(false)
            } catch (e: IOException) {
                Log.e(TAG, e.toString())
                activity?.setProgressBarIndeterminateVisibility(false)
            } catch (e: NullPointerException) {
                Log.e(TAG, e.toString())
                activity?.setProgressBarIndeterminateVisibility(false)
            }
            // On completion the spinner is hidden and the player is reset to idle. The next tap
            // then finds it not playing, releases it and builds a new one.
            mediaPlayer!!.setOnCompletionListener {
                activity?.setProgressBarIndeterminateVisibility(false)
                if (mediaPlayer != null) {
                    mediaPlayer!!.reset()
                }
            }
            // Returning true keeps the completion listener from also running after an error,
            // because the player has already been released here.
            mediaPlayer!!.setOnErrorListener { mp, what, extra ->
                Log.e(TAG, "onError($what, $extra)")
                activity?.setProgressBarIndeterminateVisibility(false)
                releasePlayer()
                true // We handled the error by shutting down MediaPlayer so it isn't in the error state.
            }
        }
        return rootView
    }

    companion object {
        private val TAG = PhraseDetailFragment::class.java.simpleName
        /**
         * These keys are private, so callers obtain them through the getters below when they fill
         * the arguments Bundle.
         */
        private const val ARG_TEXT_ENGLISH = "com.example.phrasebook.english"
        private const val ARG_TEXT_TRANSLIT = "com.example.phrasebook.translit"
        private const val ARG_TEXT_TARGET_LANGUAGE = "com.example.phrasebook.target_language"
        private const val ARG_AUDIO = "com.example.phrasebook.audio"
        fun getArgAudioKey(): String {
            return ARG_AUDIO
        }

        fun getArgEnglishKey(): String {
            return ARG_TEXT_ENGLISH
        }

        fun getArgTargetLanguageKey(): String {
            return ARG_TEXT_TARGET_LANGUAGE
        }

        fun getArgTranslitKey(): String {
            return ARG_TEXT_TRANSLIT
        }
    }
}
