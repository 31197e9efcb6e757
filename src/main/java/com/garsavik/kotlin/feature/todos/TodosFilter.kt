/*
 * Declares three enum constants, ordered All, Active, Completed by ordinal.
 */
package com.garsavik.kotlin.feature.todos

enum class TodosFilter { All, Active, Completed }
