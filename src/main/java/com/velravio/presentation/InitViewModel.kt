package com.velravio.presentation

import app.page.BaseTrackingViewModel

/**
 * The start-up screen's view model: the local data and server calls of BaseTrackingViewModel.
 */
class InitViewModel : BaseTrackingViewModel()
