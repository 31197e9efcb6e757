package com.garsavik.kotlin.feature.component

import kotlinx.serialization.Serializable

/** Demo component navigation graph. */
@Serializable
data object ComponentGraph
