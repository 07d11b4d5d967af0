package com.velravio.domain.model.gnb

import java.util.ArrayList

/**
 * Each instance gets its own new empty gnbMenu list by default.
 */
data class GnbListData(
  var percent: String = "",
  var gnbTypeTag: String = "",
  var gnbTVButton: Boolean = false,       // GNB TV 버튼 사용 유무
  var autoPlay: Boolean = false,          // 오토 플레이 여부
  var subTextColor: String = "",
  var gnbMenu: ArrayList<GnbData> = ArrayList()
)
