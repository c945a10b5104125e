/*
 * Layout that shows a short tariff text and, when tapped, opens a hint dialog with the legal text
 * restyled as HTML.
 */
package de.elnovel.parken.handyparken.modules.parking.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.ui.BaseActivity
import de.elnovel.parken.handyparken.common.ui.dialogs.HintDialogFragment

class TariffInfoView : LinearLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun render(shortInfo: String, legalInfo: String) {
        (findViewById<TextView>(R.id.tariff_view_info_text)).text = shortInfo
        // Each render replaces the previous click listener; the view must sit in a BaseActivity,
        // or the cast throws.
        setOnClickListener {
            HintDialogFragment.newInstance(context.getString(R.string.tariff_info_title),
                    format(legalInfo), true)
                .show((context as BaseActivity).supportFragmentManager, "TariffInfoViewHint")
        }
    }

    private fun format(legalInfo: String): String {
        var html = legalInfo
        // The whole text is wrapped in one base colour so that each heading replacement below can
        // close that span and reopen it afterwards.
        html = "<font color=\"#989898\">$html</font>"
        // Keep amounts and the euro sign on one line
        html = html.replace("""([0-9]) €""".toRegex(), "$1\u00a0€")
        html = html.replace("Preise", "</font>" + "<font color=\"#616060\"><b>Preise</b></font>" + "<font color=\"#989898\">")
        html = html.replace("Halteverbot", "</font>" + "<font color=\"#616060\"><b>Halteverbot</b></font>" + "<font color=\"#989898\">")
        html = html.replace("Höchstparkdauer innerhalb der gebührenpflichtigen Zeit", "</font>"
            + "<font color=\"#616060\"><b>Höchstparkdauer innerhalb der gebührenpflichtigen Zeit</b></font>"
            + "<font color=\"#989898\">")
        // Raw newlines have no effect in HTML, so they become explicit breaks.
        html = html.replace("\n", "<br />")
        return html
    }
}
