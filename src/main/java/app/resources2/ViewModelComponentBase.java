/*
 * Abstract view-model-level component type that exposes the view-model factory entry point;
 * ViewModelCImpl extends it and supplies the keyed provider map.
 */
package app.resources2;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

public abstract class ViewModelComponentBase implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint,
    GeneratedComponent {
}
