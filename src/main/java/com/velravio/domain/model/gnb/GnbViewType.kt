package com.velravio.domain.model.gnb

/**
 * An entry of the GNB response's "viewType" list; nothing reads its fields yet.
 */
class GnbViewType
