// Part of the parking backend stand-in (BackendStandIn): the zones with their ticket machines, and
// tariff pricing from the data file. A tariff (v2 TarifDTO) is sold at its sale times
// (verkaufszeit), charges the minutes inside them by its price steps (preisfunktion:
// ERSTE_STUNDE, AB_ZWEITE_STUNDE, E_... for electric cars; billed in whole billing intervals) and
// bounds the charged minutes by its maximum duration (maxParkdauer). Time runs in whole minutes
// from the start, Europe/Berlin.
package de.elnovel.stubs.backend

import de.elnovel.parking.backend.dtos.v2.psa.PsaDTO
import de.elnovel.parking.backend.dtos.v2.tarif.PreisStaffelungDTO
import de.elnovel.parking.backend.dtos.v2.tarif.PreisStaffelungDTO.*
import de.elnovel.parking.backend.dtos.v2.tarif.TagesIntervallDTO
import de.elnovel.parking.backend.dtos.v2.tarif.TagesIntervallDTO.*
import de.elnovel.parking.backend.dtos.v2.tarif.TarifDTO
import de.elnovel.parking.backend.dtos.v2.tarif.ZeitintervallDTO
import de.elnovel.parking.backend.dtos.v2.tarif.ZeitraumDTO
import java.time.DayOfWeek
import java.time.DayOfWeek.*
import java.time.Instant
import java.time.ZoneId
import java.util.Date
import kotlin.math.ceil
import kotlin.math.roundToLong

class Zone(val id: Long, val name: String, val anwohnerparken: Boolean, val polygon: List<DoubleArray>, val psa: List<PsaDTO>) {
    /** Ray casting over the polygon's corners (lat, lng). */
    fun contains(lat: Double, lng: Double): Boolean {
        var inside = false
        for (i in polygon.indices) {
            val a = polygon[i]
            val b = polygon[(i + polygon.size - 1) % polygon.size]
            if ((a[0] > lat) != (b[0] > lat) && lng < (b[1] - a[1]) * (lat - a[0]) / (b[0] - a[0]) + a[1]) inside = !inside
        }
        return inside
    }

    /** The zone's outline as the app reads a Parkseite: a GeoJSON Feature with a MultiPolygon ([lng, lat]). */
    fun geojson(): String = polygon.plus(polygon.take(1)).joinToString(",",
        "{\"type\":\"Feature\",\"properties\":{},\"geometry\":{\"type\":\"MultiPolygon\",\"coordinates\":[[[", "]]]}}") { "[${it[1]},${it[0]}]" }
}

/** A tariff error as the app reads it: type is a TarifAuskunftExceptionTypeDTO name or an ExceptionResponse.Type name. */
class TariffError(val type: String, val title: String, val next: Instant? = null) : RuntimeException(title)

class Quote(
    val start: Instant, val end: Instant?, val chargedMinutes: Long, val cents: Long,
    val free: List<ZeitraumDTO>, val maxMinutes: Long, val maxEnd: Instant
)

object Tariffs {
    private val ZONE: ZoneId = ZoneId.of("Europe/Berlin")
    private const val HORIZON_MINUTES = 8 * 24 * 60L
    private const val MINUTE = 60_000L

    fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = Math.sin(dLat / 2).let { it * it } +
            Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2).let { it * it }
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    private fun days(t: TagesIntervallDTO): Set<DayOfWeek> = when (t) {
        MO_DO -> setOf(MONDAY, TUESDAY, WEDNESDAY, THURSDAY)
        MO_FR -> setOf(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY)
        MO_SA -> setOf(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY)
        MO_SO_HOLIDAY -> DayOfWeek.values().toSet()
        MO -> setOf(MONDAY); DI -> setOf(TUESDAY); MI -> setOf(WEDNESDAY); DO -> setOf(THURSDAY)
        FR -> setOf(FRIDAY); SA -> setOf(SATURDAY); SO_HOLIDAY -> setOf(SUNDAY)
    }

    /** Whether the instant lies in the interval (day set and seconds from midnight); a null interval is always. */
    private fun covers(z: ZeitintervallDTO?, at: Instant): Boolean {
        z ?: return true
        val local = at.atZone(ZONE)
        val sec = local.toLocalTime().toSecondOfDay().toLong()
        return local.dayOfWeek in days(z.tagesIntervall ?: MO_SO_HOLIDAY) &&
            sec >= (z.startZeitSecFromMidnightMEZ ?: 0) && sec < (z.endZeitSecFromMidnightMEZ ?: 86_400)
    }

    fun onSale(t: TarifDTO, at: Instant) = t.verkaufszeit.orEmpty().any { covers(it.zeitintervall, at) }

    private fun maxMinutes(t: TarifDTO, at: Instant): Long =
        t.maxParkdauer.orEmpty().firstOrNull { covers(it.zeitintervall, at) }?.limitInSec?.let { it / 60 } ?: 24 * 60L

    /** Minutes [from, to) of each price step; the E_ steps are for electric cars. */
    private fun range(s: PreisStaffelungDTO?): LongRange = when (s) {
        null -> 0 until Long.MAX_VALUE
        ERSTE_STUNDE -> 0 until 60L
        AB_ZWEITE_STUNDE -> 60 until Long.MAX_VALUE
        E_ERSTE_UND_ZWEITE_STUNDE -> 0 until 120L
        E_DRITTE_STUNDE -> 120 until 180L
        E_AB_DRITTE_STUNDE -> 120 until Long.MAX_VALUE
        E_AB_VIERTE_STUNDE -> 180 until Long.MAX_VALUE
    }

    /** Price in cents of the charged minutes: each step bills its share in whole billing intervals. */
    fun priceCents(t: TarifDTO, minutes: Long, eAuto: Boolean): Long {
        val steps = t.preisfunktion.orEmpty()
        val electric = eAuto && steps.any { it.preisStaffelung?.name?.startsWith("E_") == true }
        var cents = 0.0
        for (f in steps) {
            val s = f.preisStaffelung
            if (s != null && s.name.startsWith("E_") != electric) continue
            val r = range(s)
            val inStep = minOf(minutes, r.last + 1) - r.first
            if (inStep <= 0) continue
            val interval = f.abrechnungsIntervallInMinutes.coerceAtLeast(1)
            val billed = ceil(inStep.toDouble() / interval) * interval
            cents += billed * f.preisProAbrechnungseinheitCent / f.abrechnungsEinheitMinutes.coerceAtLeast(1)
        }
        return cents.roundToLong()
    }

    /**
     * Prices parking from start: for `chargedMinutes` charged minutes (fixed), up to `end` (fixed by
     * end time, or a stopped ticket), or with neither (an open ticket at its start). Charged minutes
     * beyond the maximum duration fail unless `capped` (an open ticket that ran to its maximum).
     */
    fun quote(t: TarifDTO, start: Instant, eAuto: Boolean, chargedMinutes: Long? = null, end: Instant? = null, capped: Boolean = false): Quote {
        if (!onSale(t, start)) {
            val next = (1..HORIZON_MINUTES).asSequence().map { start.plusSeconds(it * 60) }.firstOrNull { onSale(t, it) }
            throw TariffError("KEINE_VERKAUFSZEIT", "Zu dieser Zeit wird kein Parkschein verkauft", next)
        }
        val max = maxMinutes(t, start)
        val span = when {
            end != null -> ceil((end.toEpochMilli() - start.toEpochMilli()).toDouble() / MINUTE).toLong().coerceAtLeast(0)
            chargedMinutes != null -> walkedMinutes(t, start, chargedMinutes)
            else -> 0L
        }
        var charged = 0L
        val free = ArrayList<ZeitraumDTO>()
        var freeFrom = -1L
        for (minute in 0 until span) {
            if (onSale(t, start.plusSeconds(minute * 60))) {
                charged++
                if (freeFrom >= 0) { free.add(zeitraum(start, freeFrom, minute)); freeFrom = -1 }
            } else if (freeFrom < 0) freeFrom = minute
        }
        if (freeFrom >= 0) free.add(zeitraum(start, freeFrom, span))
        if (charged > max && !capped) {
            throw TariffError("MAX_PARKING_TIME_OVERUSED", "Die Höchstparkdauer beträgt $max Minuten")
        }
        val billed = minOf(charged, max)
        val until = end ?: chargedMinutes?.let { start.plusSeconds(span * 60) }
        val maxEnd = start.plusSeconds(walkedMinutes(t, start, max) * 60)
        return Quote(start, until, billed, priceCents(t, billed, eAuto), free, max, maxEnd)
    }

    /** Minutes from start until `charged` minutes on sale have passed. */
    private fun walkedMinutes(t: TarifDTO, start: Instant, charged: Long): Long {
        var n = 0L
        var minute = 0L
        while (n < charged && minute < HORIZON_MINUTES) {
            if (onSale(t, start.plusSeconds(minute * 60))) n++
            minute++
        }
        return minute
    }

    private fun zeitraum(start: Instant, from: Long, to: Long) = ZeitraumDTO(
        Date.from(start.plusSeconds(from * 60)), Date.from(start.plusSeconds(to * 60)), to - from, from, to
    )

    fun euro(cents: Long): String = "%d,%02d".format(cents / 100, cents % 100)

    /** Short and complete tariff texts, made from the steps, maximum duration and sale times. */
    fun info(t: TarifDTO, eAuto: Boolean, complete: Boolean, at: Instant): String {
        val electric = eAuto && t.preisfunktion.orEmpty().any { it.preisStaffelung?.name?.startsWith("E_") == true }
        val steps = t.preisfunktion.orEmpty().filter { (it.preisStaffelung?.name?.startsWith("E_") ?: electric) == electric }
            .joinToString("; ") { f ->
                val r = range(f.preisStaffelung)
                val span = if (r.last == Long.MAX_VALUE - 1) "ab Minute ${r.first}" else "Minute ${r.first}-${r.last + 1}"
                "$span: ${euro(f.preisProAbrechnungseinheitCent)} € je ${f.abrechnungsEinheitMinutes} min"
            }
        val text = "${t.name}: $steps; höchstens ${maxMinutes(t, at)} min"
        if (!complete) return text
        val sale = t.verkaufszeit.orEmpty().mapNotNull { it.zeitintervall }.joinToString(", ") {
            "${it.tagesIntervall} ${clock(it.startZeitSecFromMidnightMEZ ?: 0)}-${clock(it.endZeitSecFromMidnightMEZ ?: 86_400)}"
        }
        return "$text. Verkaufszeiten: $sale"
    }

    fun saleInterval(t: TarifDTO, at: Instant): String? = t.verkaufszeit.orEmpty().mapNotNull { it.zeitintervall }
        .firstOrNull { covers(it, at) }
        ?.let { "${it.tagesIntervall} ${clock(it.startZeitSecFromMidnightMEZ ?: 0)}-${clock(it.endZeitSecFromMidnightMEZ ?: 86_400)}" }

    private fun clock(sec: Long) = "%02d:%02d".format(sec / 3600, sec % 3600 / 60)
}
