package com.velravio.domain.model.gnb

/**
 * One entry of the app info's "viewType" list; nothing reads its fields yet.
 */
class GnbViewType
