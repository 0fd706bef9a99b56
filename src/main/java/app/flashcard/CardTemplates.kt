/*
 * Produces the flashcard export data: two card templates, promo variants carrying a store link,
 * matching deck names, shared CSS, the field list and one field map per phrase. The placeholders
 * in each template name keys from fieldNames, which phrases() fills, so the template text, the
 * field list and the maps must stay in step. Deck names and tags come from the app_name string,
 * split at its first space.
 */
package app.flashcard

import android.content.Context
import com.rendavan.android.phrasebook.ax.bc.R
import java.util.ArrayList
import java.util.HashMap

object CardTemplates {

    private const val englishTemplate = "<div class=big>{{English}}</div>" +
        "<br><br><br><br>" +
        "<div class=small>{{Category}}</div>" +
        "</div>"
    
    private const val targetTemplate = "<div class=big>{{TargetLanguage}}</div><br>\n" +
        "{{Transliteration}}<br>\n" +
        "<br><br><br><div class=small>" +
        "{{Category}}</div>"

    /**
     * Index 0 shows English first and index 1 shows the target language first, which matches the
     * order of deckNames() and promoTemplates().
     */
    val templates = arrayOf(englishTemplate, targetTemplate)

    /**
     * Returns the same two card directions as templates, each with a footer linking to this app's
     * store page and the app-name-formatted promotion text.
     */
    fun promoTemplates(context: Context): Array<String> {
        val template1 = "<div class=small>{{English}}</div><br>" +
            "<div class=big>{{TargetLanguage}}</div><br>\n" +
            "{{Transliteration}}<br>\n" +
            "<br><br>\n" +
            "<div class=tiny>Imported from the <a href=\"https://play.google.com/store/apps/details?id=" +
            context.packageName +
            "\">" +
            context.resources.getString(R.string.flash_card_cross_promotion_text, context.resources.getString(R.string.app_name)) +
            "</a> app</div>\n"

        val template2 = "<div class=small>{{TargetLanguage}}</div><br>\n" +
            "<div class=small>{{Transliteration}}</div><br>\n" +
            "<br><br>\n" +
            "<div class=big>{{English}}</div><br>\n" +
            "<br><br>\n" +
            "<div class=tiny>Imported from the <a href=\"https://play.google.com/store/apps/details?id=" +
            context.packageName +
            "\">" +
            context.resources.getString(R.string.flash_card_cross_promotion_text, context.resources.getString(R.string.app_name)) +
            "</a> app</div>\n"

        return arrayOf(template1, template2)
    }

    fun deckNames(context: Context): Array<String> {
        val appName = context.resources.getString(R.string.app_name)
        // app_name must contain a space, or indexOf returns -1 and substring throws; "Thai
        // Phrasebook" gives "Thai", so the decks are "English>Thai" and "Thai>English".
        val appNameShort = appName.substring(0, appName.indexOf(" "))
        return arrayOf("English>" + appNameShort, appNameShort + ">English")
    }

    fun css(): String {
        return ".card {\n" +
            " font-size: 24px;\n" +
            " text-align: center;\n" +
            " color: black;\n" +
            " background-color: white;\n" +
            " word-wrap: break-word;\n" +
            "}\n\n" +
            ".big { font-size: 48px; }\n" +
            ".small { font-size: 18px;}\n" +
            ".tiny { font-size: 14px;}\n"
    }

    /**
     * phrases() fills the maps by position in this list, so reordering it changes which value
     * lands under each key.
     */
    val fieldNames = arrayOf("English",
            "Transliteration",
            "TargetLanguage",
            "Category")

    fun appName(context: Context): String {
        return context.resources.getString(R.string.app_name)
    }

    fun phrases(context: Context): List<Map<String, String>> {
        val data = ArrayList<Map<String, String>>()

        // The english, translit and targlang arrays are parallel and are read at the same index,
        // so the other arrays need at least as many entries as english.
        for (i in context.resources.getStringArray(R.array.english).indices) {
            val datum = HashMap<String, String>()
            datum[fieldNames[0]] = context.resources.getStringArray(R.array.english)[i]
            datum[fieldNames[1]] = context.resources.getStringArray(R.array.translit)[i]
            datum[fieldNames[2]] = context.resources.getStringArray(R.array.targlang)[i]
            datum[fieldNames[3]] = PhraseList.getCategoryName(context, i)
            data.add(datum)
        }
        return data
    }

    fun packageName(context: Context): String {
        return context.packageName
    }

    fun tags(context: Context): Set<String> {
        val appNameFull = CardTemplates.appName(context)
        val appNameShort = appNameFull.substring(0, appNameFull.indexOf(" "))
        // Tag form of the short name: spaces become underscores, parentheses are dropped
        val appNameTag = appNameShort.replace(" ", "_").replace("(", "").replace(")", "")
        // Keeps everything from the first space on, leading space included: "Thai Phrasebook"
        // gives " Phrasebook".
        val appIdTag = appNameFull.substring(appNameFull.indexOf(" "))
        return setOf(appNameTag, appIdTag)
    }
}
