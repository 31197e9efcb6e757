/*
 * Asks the rating controller to show the review flow for the given activity, then shows a
 * confirmation toast.
 */
package com.garsavik.kotlin.feature.showcase

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.rating.RatingController
import com.garsavik.kotlin.core.ui.toast.ToastController
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class RatingShowcaseViewModel
    @Inject
    constructor(
        private val ratingController: RatingController,
        private val toastController: ToastController,
    ) : ViewModel() {
        fun requestReview(
            activity: Activity,
            toastMessage: String,
        ) {
            // Both calls run in the same coroutine, so the toast appears only after
            // requestReviewNow returns; if that call throws, no toast is shown. The job is
            // cancelled when the ViewModel is cleared.
            viewModelScope.launch {
                ratingController.requestReviewNow(activity)
                toastController.show(toastMessage)
            }
        }
    }
