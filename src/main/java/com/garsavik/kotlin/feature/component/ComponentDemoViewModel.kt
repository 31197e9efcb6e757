package com.garsavik.kotlin.feature.component

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garsavik.kotlin.core.ui.theme.AppTheme
import com.garsavik.kotlin.core.ui.theme.ThemeController
import com.garsavik.kotlin.core.ui.toast.ToastController
import com.garsavik.kotlin.core.ui.toast.ToastVariant
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * State for the component demos. Toast demos show messages through
 * [ToastController], and the theme toggle reads and writes the selection
 * through [ThemeController].
 */
@HiltViewModel
class ComponentDemoViewModel @Inject constructor(
    private val toastController: ToastController,
    private val themeController: ThemeController,
) : ViewModel() {

    /** The theme the user picked (not necessarily the resolved light/dark). */
    val selectedTheme: StateFlow<AppTheme> = themeController.selectedTheme

    /**
     * Forwards directly to the controller, without launching a coroutine.
     */
    fun showToast(message: String, variant: ToastVariant) {
        toastController.show(message, variant)
    }

    /**
     * Runs in viewModelScope, so the write is cancelled if the ViewModel is cleared first.
     * selectedTheme updates only when the controller emits, not on return.
     */
    fun selectTheme(theme: AppTheme) {
        viewModelScope.launch { themeController.setTheme(theme) }
    }
}
