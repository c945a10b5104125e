/*
 * Combines a day wheel and a 24-hour TimePicker into one view that edits a single Date, kept
 * between minDateTime and maxDateTime. The day wheel's index is a day offset from minDateTime, so
 * updateDateTime rebuilds dateTime from minDateTime, that offset and the hour and minute wheels.
 * refresh pushes dateTime into the wheels. adjustAvailableHours and adjustAvailableMinutes then
 * narrow the hour and minute ranges on the first and last day, and write back through
 * updateDateTime when a wheel falls outside them. That call notifies onDateTimeChangedListener.
 */
package de.elnovel.parken.handyparken.common.ui.widget

import android.content.Context
import android.content.res.Resources
import android.text.InputFilter
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TimePicker
import de.elnovel.parken.handyparken.R
import de.elnovel.parken.handyparken.common.extensions.addMinutes
import de.elnovel.parken.handyparken.common.extensions.daysDiff
import de.elnovel.parken.handyparken.common.extensions.sameDay
import de.elnovel.parken.handyparken.common.extensions.sameDayAndHour
import de.elnovel.parken.handyparken.common.extensions.toCalendar
import de.elnovel.parken.handyparken.common.extensions.hourOfDay
import de.elnovel.parken.handyparken.common.extensions.minute
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DateTimePicker : LinearLayout {

    private val datePicker: NumberPicker
    private val timePicker: TimePicker
    private val hourPicker: NumberPicker
    private val minutePicker: NumberPicker

    /**
     * These three Dates are changed in place through their time field, never reassigned.
     * maxDateTime starts 10080 minutes (7 days) after construction.
     */
    val dateTime: Date = Date()
    val minDateTime: Date = Date()
    val maxDateTime: Date = Date().addMinutes(60 * 24 * 7)

    var dayFormat: String = "E dd. MMM"
        set(value) {
            field = value
            refresh()
        }

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    /**
     * The hour and minute wheels are looked up inside the platform TimePicker by the framework ids
     * "hour" and "minute". initComponents configures them, so it must run after these lookups.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.date_time_picker, this)

        datePicker = findViewById(R.id.datetime_picker_date)
        timePicker = findViewById(R.id.datetime_picker_time)
        hourPicker = timePicker.findViewById(Resources.getSystem().getIdentifier("hour", "id", "android"))
        minutePicker = timePicker.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"))

        initComponents()
    }

    /**
     * Clamps to the interval and notifies the listener. The refresh that follows may clamp a wheel
     * and notify again.
     */
    fun setDateTime(newDateTime: Date) {
        val trimmedDate = trimToConstraints(newDateTime)
        dateTime.time = trimmedDate.time
        onDateTimeChangedListener(this, dateTime)
        refresh()
    }

    var onDateTimeChangedListener: (DateTimePicker, Date) -> Unit = { _, _ -> }

    /**
     * Equal bounds are accepted. The current dateTime is clamped into the new interval with no
     * direct listener call.
     */
    fun setTimeInterval(minDateTime: Date, maxDateTime: Date) {
        if (minDateTime.after(maxDateTime))
            throw IllegalArgumentException("Min date must be smaller than max date")
        this.minDateTime.time = minDateTime.time
        this.maxDateTime.time = maxDateTime.time
        dateTime.time = trimToConstraints(dateTime).time
        refresh()
    }

    /**
     * Hours are limited only on the day of a bound. For example, a minimum of 14:30 on the
     * selected day gives hours 14..23, and a selected 9 is raised to 14 and written back. Minutes
     * are recomputed last because the hour may have changed.
     */
    private fun adjustAvailableHours() {
        if (minDateTime.sameDay(dateTime)) {
            hourPicker.minValue = minDateTime.toCalendar().hourOfDay()
            if (dateTime.toCalendar().hourOfDay() < hourPicker.minValue) {
                hourPicker.value = hourPicker.minValue
                updateDateTime()
            }
        } else {
            hourPicker.minValue = 0
        }
        if (maxDateTime.sameDay(dateTime)) {
            hourPicker.maxValue = maxDateTime.toCalendar().hourOfDay()
            if (dateTime.toCalendar().hourOfDay() > hourPicker.maxValue) {
                hourPicker.value = hourPicker.maxValue
                updateDateTime()
            }
        } else {
            hourPicker.maxValue = 23
        }
        adjustAvailableMinutes()
    }

    private fun adjustAvailableMinutes() {
        // A minute bound applies only when the day and hour both match it. With a minimum of
        // 14:30, hour 14 allows minutes 30..59, while hour 15 allows 0..59.
        if (minDateTime.sameDayAndHour(dateTime)) {
            minutePicker.minValue = minDateTime.toCalendar().minute()
            if (dateTime.toCalendar().minute() < minutePicker.minValue) {
                minutePicker.value = minutePicker.minValue
                updateDateTime()
            }
        } else {
            minutePicker.minValue = 0
        }

        if (maxDateTime.sameDayAndHour(dateTime)) {
            minutePicker.maxValue = maxDateTime.toCalendar().minute()
            if (dateTime.toCalendar().minute() > minutePicker.maxValue) {
                minutePicker.value = minutePicker.maxValue
                updateDateTime()
            }
        } else {
            minutePicker.maxValue = 59
        }
    }

    private fun createAvailableDayLabels(): Array<String> {
        // Makes one label per day from minDateTime to maxDateTime inclusive, so a difference of 7
        // days gives 8 labels. Offsets 0 and 1 are counted from minDateTime, not from the current
        // date.
        val dayDiff = minDateTime.daysDiff(maxDateTime).toInt()
        val formatter = SimpleDateFormat(dayFormat)
        return (0..dayDiff).map {
            val offsetCal = minDateTime.toCalendar()
            offsetCal.add(Calendar.DATE, it)
            when (it) {
                0 -> resources.getString(R.string.date_time_picker_today)
                1 -> resources.getString(R.string.date_time_picker_tomorrow)
                else -> formatter.format(offsetCal.time)
            }
        }.toTypedArray()
    }

    private fun fixTimeNumberPickers() {
        // Clears the input filters of each time wheel's EditText, which is found by the framework
        // id numberpicker_input.
        val et = Resources.getSystem().getIdentifier("numberpicker_input", "id", "android")
        hourPicker.findViewById<EditText>(et).filters = arrayOf<InputFilter>()
        minutePicker.findViewById<EditText>(et).filters = arrayOf<InputFilter>()
    }

    private fun initComponents() {
        datePicker.wrapSelectorWheel = false
        hourPicker.wrapSelectorWheel = false
        minutePicker.wrapSelectorWheel = false
        timePicker.setIs24HourView(true)
        fixTimeNumberPickers()
        refresh()

        // A day change can invalidate the hour, so both ranges are recomputed. A time change only
        // recomputes minutes.
        datePicker.setOnValueChangedListener { picker, oldVal, newVal ->
            updateDateTime(newVal, hourPicker.value, minutePicker.value)
            adjustAvailableHours()
        }
        timePicker.setOnTimeChangedListener { picker, hour, minute ->
            updateDateTime(datePicker.value, hour, minute)
            adjustAvailableMinutes()
        }
    }

    private fun refresh() {
        // date
        val availableDayLabels = createAvailableDayLabels()
        datePicker.minValue = 0
        datePicker.maxValue = availableDayLabels.size - 1
        datePicker.displayedValues = availableDayLabels
        datePicker.value = minDateTime.daysDiff(dateTime).toInt()
        // time
        hourPicker.value = dateTime.toCalendar().hourOfDay()
        minutePicker.value = dateTime.toCalendar().minute()
        // constraints
        adjustAvailableHours()
    }

    private fun updateDateTime() {
        updateDateTime(datePicker.value, hourPicker.value, minutePicker.value)
    }

    /**
     * Adds dateSelection days to minDateTime, then sets the hour and minute and zeroes seconds and
     * milliseconds. For example, min Mon 14:30:15 with selection 2, hour 9 and minute 5 gives Wed
     * 09:05:00.
     */
    private fun updateDateTime(dateSelection: Int, hourOfDay: Int, minute: Int) {
        val cal = Calendar.getInstance()
        cal.time = minDateTime

        cal.add(Calendar.DATE, dateSelection)
        cal[Calendar.HOUR_OF_DAY] = hourOfDay
        cal[Calendar.MINUTE] = minute
        cal[Calendar.SECOND] = 0
        cal[Calendar.MILLISECOND] = 0
        dateTime.time = cal.time.time
        onDateTimeChangedListener(this, dateTime)
    }

    /**
     * Returns the bound object itself, so both callers copy only its time value.
     */
    private fun trimToConstraints(dateTime: Date): Date {
        if (dateTime.before(minDateTime)) return minDateTime
        if (dateTime.after(maxDateTime)) return maxDateTime
        return dateTime
    }

}
