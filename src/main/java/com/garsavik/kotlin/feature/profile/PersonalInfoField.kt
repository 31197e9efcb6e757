/*
 * Names four personal-information fields: full name, bio, phone and location.
 */
package com.garsavik.kotlin.feature.profile

enum class PersonalInfoField {
    FullName,
    Bio,
    Phone,
    Location,
}
