/*
 * Pairs each haptic feedback call with a toast showing the caller's message, so a tap is both felt
 * and seen. Every trigger method fires the haptic first, then shows the toast. Success and error
 * use the matching Success and Error toast variants. The light, medium, heavy, warning and
 * selection methods all use the Info variant. The class keeps no state, so the methods can be
 * called in any order.
 */
package com.garsavik.kotlin.feature.showcase

import androidx.lifecycle.ViewModel
import com.garsavik.kotlin.core.haptics.Haptics
import com.garsavik.kotlin.core.ui.toast.ToastController
import com.garsavik.kotlin.core.ui.toast.ToastVariant
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class HapticsShowcaseViewModel
    @Inject
    constructor(
        private val haptics: Haptics,
        private val toastController: ToastController,
    ) : ViewModel() {
        fun triggerLight(message: String) {
            haptics.light()
            toastController.show(message, ToastVariant.Info)
        }

        fun triggerMedium(message: String) {
            haptics.medium()
            toastController.show(message, ToastVariant.Info)
        }

        fun triggerHeavy(message: String) {
            haptics.heavy()
            toastController.show(message, ToastVariant.Info)
        }

        fun triggerSuccess(message: String) {
            haptics.success()
            toastController.show(message, ToastVariant.Success)
        }

        fun triggerWarning(message: String) {
            haptics.warning()
            toastController.show(message, ToastVariant.Info)
        }

        fun triggerError(message: String) {
            haptics.error()
            toastController.show(message, ToastVariant.Error)
        }

        fun triggerSelection(message: String) {
            haptics.selection()
            toastController.show(message, ToastVariant.Info)
        }
    }
