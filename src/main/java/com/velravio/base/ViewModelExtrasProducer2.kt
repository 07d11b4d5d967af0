package com.velravio.base

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProducer2(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A supplied producer wins; activity defaults apply only when none is given.
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
