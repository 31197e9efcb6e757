package com.garsavik.kotlin.feature.component

import kotlinx.serialization.Serializable

/** Component detail destination, keyed by route. */
@Serializable
data class ComponentDetail(val route: ComponentRoute)
