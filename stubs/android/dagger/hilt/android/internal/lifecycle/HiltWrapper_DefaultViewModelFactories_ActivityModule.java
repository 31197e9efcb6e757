// Stand-in for the Hilt module wrapper that older hilt-android releases shipped and the committed SoarApp_HiltComponents names; 2.61 moved its bindings to HiltWrapper_DefaultViewModelFactories_RetainedActivityModule.
package dagger.hilt.android.internal.lifecycle;

import dagger.Module;

@Module
public final class HiltWrapper_DefaultViewModelFactories_ActivityModule {
}
