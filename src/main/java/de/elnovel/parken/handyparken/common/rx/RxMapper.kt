/*
 * Supplies Rx mapping functions: a whitespace-trimming CharSequence-to-String mapper, a
 * Long-to-Any widening, and mappers that drop their input and emit a fixed value.
 */
package de.elnovel.parken.handyparken.common.rx

import io.reactivex.rxjava3.functions.Function

object RxMapper {

    fun char2String(): Function<CharSequence, String> {
        return Function { t ->
            val s = t.toString()
            var end: Int
            var start = 0
            end = s.length - 1
            var parsingStartIndex = true
            // Scans from the front until a character above ' ' is found, then from the back. For
            // example, "  ab \n" gives start 2 and end 3, so the result is "ab". An all-blank
            // input pushes start past end and yields an empty string.
            while (start <= end) {
                val letterIndex = if (parsingStartIndex) start else end
                val letter = s[letterIndex] <= ' '
                if (!parsingStartIndex) {
                    if (!letter) break
                    end--
                } else if (letter) {
                    start++
                } else {
                    parsingStartIndex = false
                }
            }
            // trim whitespaces
            s.subSequence(start, end + 1).toString()
        }
    }

    fun long2Object(): Function<Long, Any> {
        return Function { t -> t }
    }

    /**
     * Ignores each incoming item and always emits val.
     */
    fun object2Integer(`val`: Int): Function<Any, Int> {
        return Function { `val` }
    }

    fun object2Long(`val`: Long): Function<Any, Long> {
        return Function { `val` }
    }

    fun object2String(`val`: String): Function<Any, String> {
        return Function { `val` }
    }
}
