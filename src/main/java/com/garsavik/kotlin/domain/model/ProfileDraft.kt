package com.garsavik.kotlin.domain.model

/**
 * A null property means no Field was given, which is kept apart from the value a Field holds.
 */
data class ProfileDraft(
    val name: Field<String?>? = null,
    val bio: Field<String?>? = null,
    val phone: Field<String?>? = null,
    val location: Field<String?>? = null,
    val image: Field<String?>? = null,
) {
    @JvmInline
    value class Field<T>(
        val value: T,
    )

    /**
     * Example: " Ann " gives Field("Ann"), while "   " or null gives Field(null).
     */
    companion object {
        // Trims the input; blank or missing input becomes a null value.
        fun cleaned(value: String?): Field<String?> = Field(value?.trim().orEmpty().ifEmpty { null })
    }
}
