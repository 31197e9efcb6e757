/*
 * Generic serializer behind the enum DTOs, where each subclass supplies a serial name and both
 * wire mappings.
 */
package com.garsavik.kotlin.data.backend.supabase.dto

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

// Serializes an enum as its wire string; unknown strings are mapped by fromWire instead of failing.
internal open class LenientEnumSerializer<T>(
    serialName: String,
    private val fromWire: (String) -> T,
    private val toWire: (T) -> String,
) : KSerializer<T> {
    /**
     * Declared as a primitive string, so the value is encoded as a bare string such as
     * "app_store".
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(serialName, PrimitiveKind.STRING)

    /**
     * Never throws on an unmatched string by itself; the result comes entirely from fromWire.
     */
    override fun deserialize(decoder: Decoder): T = fromWire(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: T) = encoder.encodeString(toWire(value))
}
