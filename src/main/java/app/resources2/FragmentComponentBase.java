/*
 * Abstract fragment-level component type. It gathers the injector interfaces of six popup and
 * dialog classes, the fragment component marker and the entry point for default view-model
 * factories. FragmentCImpl extends it and hands view-model factory lookup to its activity
 * component.
 */
package app.resources2;

import com.velravio.presentation.popup.AlarmSetDescDialog_GeneratedInjector;
import com.velravio.presentation.popup.BiometricInfoDialog_GeneratedInjector;
import com.velravio.presentation.popup.BottomPasswordPopup_GeneratedInjector;
import com.velravio.presentation.popup.BottomPopup_GeneratedInjector;
import com.velravio.presentation.popup.PmAlertDialog_GeneratedInjector;
import com.velravio.presentation.popup.ShakeGesturePopup_GeneratedInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

public abstract class FragmentComponentBase implements AlarmSetDescDialog_GeneratedInjector,
    BiometricInfoDialog_GeneratedInjector,
    BottomPasswordPopup_GeneratedInjector,
    BottomPopup_GeneratedInjector,
    PmAlertDialog_GeneratedInjector,
    ShakeGesturePopup_GeneratedInjector,
    FragmentComponent,
    DefaultViewModelFactories.FragmentEntryPoint,
    GeneratedComponent {
}
