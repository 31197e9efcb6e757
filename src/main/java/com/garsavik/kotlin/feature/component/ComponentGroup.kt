/*
 * Names five component categories, each paired with its display title string.
 */
package com.garsavik.kotlin.feature.component

enum class ComponentGroup(val title: String) {
    Controls("Controls"),
    Inputs("Inputs"),
    Containers("Containers"),
    Feedback("Feedback"),
    Media("Media"),
}
