/*
 * Encodes a ProfileDraft as one flat object with five optional, nullable string elements, writing
 * only the fields the draft has set. serialize walks the draft in descriptor order and passes each
 * field to encodeField. encodeField skips unset fields and writes set ones, including those
 * holding null. Decoding is unsupported and throws.
 */
package com.garsavik.kotlin.data.backend.soarapi.repository

import com.garsavik.kotlin.domain.model.ProfileDraft
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object ProfileUpdateRequestSerializer : KSerializer<ProfileUpdateRequest> {
  /**
   * The element indices 0–4 declared here must match the indices that serialize passes to
   * encodeField.
   */
  override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
    serialName = "ProfileUpdateRequest",
  ) {
    // isOptional marks each key as one that may be absent from the encoded object, as it is for
    // every unset field.
    element("name", String.serializer().nullable.descriptor, isOptional = true)
    element("image", String.serializer().nullable.descriptor, isOptional = true)
    element("bio", String.serializer().nullable.descriptor, isOptional = true)
    element("phone", String.serializer().nullable.descriptor, isOptional = true)
    element("location", String.serializer().nullable.descriptor, isOptional = true)
  }

  override fun serialize(encoder: Encoder, value: ProfileUpdateRequest) {
    // beginStructure and endStructure must bracket the field writes, which go out in index order:
    // name, image, bio, phone, location.
    val composite = encoder.beginStructure(descriptor)
    composite.encodeField(0, value.draft.name)
    composite.encodeField(1, value.draft.image)
    composite.encodeField(2, value.draft.bio)
    composite.encodeField(3, value.draft.phone)
    composite.encodeField(4, value.draft.location)
    composite.endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): ProfileUpdateRequest {
    throw UnsupportedOperationException("Profile update requests are never decoded.")
  }

  // Fields that are not set are left out of the request; set fields may still carry null.
  private fun CompositeEncoder.encodeField(index: Int, field: ProfileDraft.Field<String?>?) {
    if (field != null) {
      encodeNullableSerializableElement(descriptor, index, String.serializer(), field.value)
    }
  }
}
