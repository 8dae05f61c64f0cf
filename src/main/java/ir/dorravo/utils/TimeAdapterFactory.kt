/*
 * Supplies Moshi adapters for values of type h0, choosing a time unit from whichever supported
 * annotation is on the property. Moshi calls create for each requested type. It answers only for
 * h0 and returns null otherwise, so other factories handle other types. The chosen annotation
 * class goes to TimeAdapter: fromJson reads a JSON number as a count in the mapped TimeUnit, and
 * toJson converts the value back into that unit.
 */
package ir.dorravo.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import ir.dorravo.l0.e0
import ir.dorravo.l0.f
import ir.dorravo.l0.h0
import ir.dorravo.l0.m
import ir.dorravo.l0.w
import ir.dorravo.l0.x
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/**
 * <summary>
 * A custom moshi adapter to map encoded values into [h0]
 * </summary>
 */
object TimeAdapterFactory : JsonAdapter.Factory {
    /**
     * Set containing allowed time value unit annotations.
     */
    @JvmField
    val supportedUnitAnnotations = setOf(
        w::class.java,
        e0::class.java,
        x::class.java,
        m::class.java,
        f::class.java
    )

    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        return if (type == h0::class.java) {
            // If more than one supported annotation is present, find takes the first in the
            // annotation set's order. With none present, w is the default, which fromJson maps to
            // milliseconds.
            val unitAnnotation = annotations
                .map { it.annotationClass.java }
                .find { supportedUnitAnnotations.contains(it) }

            if (unitAnnotation != null) {
                TimeAdapter(unitAnnotation)
            } else {
                TimeAdapter(w::class.java)
            }
        } else {
            null
        }
    }

    /**
     * timeUnit holds an annotation class, not a TimeUnit. Both methods compare it against the five
     * supported classes and throw IllegalArgumentException for anything else.
     */
    class TimeAdapter(val timeUnit: Any) : JsonAdapter<Any>() {
        override fun fromJson(reader: JsonReader): h0 {
            // nextLong throws on a fractional or non-numeric token. For example, 90 read under x
            // becomes h0(90, MINUTES).
            val value = reader.nextLong()

            val unit = when (timeUnit) {
                w::class.java -> TimeUnit.MILLISECONDS
                e0::class.java -> TimeUnit.SECONDS
                x::class.java -> TimeUnit.MINUTES
                m::class.java -> TimeUnit.HOURS
                f::class.java -> TimeUnit.DAYS

                else -> throw IllegalArgumentException("Invalid time unit annotation $timeUnit")
            }

            return h0(value, unit)
        }

        override fun toJson(writer: JsonWriter, value: Any?) {
            val time = value as h0?
            val convertedValue = when (timeUnit) {
                w::class.java -> time?.a()
                // The TimeUnit conversion truncates, so a value held as 90 seconds and written
                // under x gives 1. A null value writes null.
                e0::class.java -> time?.b?.toSeconds(time.a)
                x::class.java -> time?.b?.toMinutes(time.a)
                m::class.java -> time?.b?.toHours(time.a)
                f::class.java -> time?.b?.toDays(time.a)
                else -> throw IllegalArgumentException("Invalid time unit annotation $timeUnit")
            }

            writer.value(convertedValue)
        }
    }
}
