/*
 * Holds one serializable navigation-menu entry, with a video type that can be read as a number.
 */
package com.velravio.domain.model.gnb

import java.io.Serializable

data class GnbData(
  var pos: Int = 0,
  var title: String = "",
  var subtitle: String = "",
  var isMainPage: Boolean = false,
  var isPersonal: Boolean = false,
  var type: String = "",
  var scheme: String = "",
  var path: String = "",
  var tag: String = "",
  var trackCode: String = "",

  var gnbFlagType: String = "0",     // gnb item flag type
  var videoType: String = ""

) : Serializable {
  val videoTypeInt: Int @JvmName("videoTypeIntValue") get() = getVideoTypeInt()

  fun getVideoTypeInt(): Int {
    var videoTypeNum = 0
    // A videoType that doesn't parse as an Int gives 0 instead of throwing: "2" gives 2, "2.5"
    // gives 0.
    videoTypeNum = try { videoType.toInt() } catch (e: NumberFormatException) { 0 }
    return videoTypeNum
  }
}
