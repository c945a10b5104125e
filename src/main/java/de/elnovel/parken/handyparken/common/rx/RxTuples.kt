/*
 * Provides BiFunction and Function3 combiners that pack two or three values into a Kotlin Pair or
 * Triple, keeping argument order.
 */
package de.elnovel.parken.handyparken.common.rx

import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3

object RxTuples {

    fun <A : Any, B : Any> toPair(): BiFunction<A, B, Pair<A, B>> {
        return BiFunction { a: A, b: B -> Pair(a, b) }
    }

    fun <A : Any, B : Any, C : Any> toTriplet(): Function3<A, B, C, Triple<A, B, C>> {
        return Function3 { a: A, b: B, c: C -> Triple(a, b, c) }
    }
}
