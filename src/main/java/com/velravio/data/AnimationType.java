/*
 * Holds the header logo animation presets. Each constant pairs a drawable or raw resource with a
 * top margin, x and y values, a string key, a Lottie flag and a repeat count. getAnimationType
 * turns a stored key back into its preset.
 */
package com.velravio.data;

import android.animation.ValueAnimator;

import com.velravio.R;

public enum AnimationType {
	/**
	 * TYPE1 to TYPE5 share the same drawable and layout numbers and differ only in their key.
	 */
	TYPE1(R.drawable.gnb_logo, 8, 74, 30, "1", false, 0),
	TYPE2(R.drawable.gnb_logo, 8, 74, 30, "2", false, 0),
	TYPE3(R.drawable.gnb_logo, 8, 74, 30, "3", false, 0),
	TYPE4(R.drawable.gnb_logo, 8, 74, 30, "4", false, 0),
	TYPE5(R.drawable.gnb_logo, 8, 74, 30, "5", false, 0),
	TYPE6(R.raw.logo_1010, 2, 120, 38, "6", false, 0),
	TYPE7(R.raw.accompany_logo, 0, 184, 38, "7", false, 0),
	TYPE8(R.raw.gnb_logo_character_b_h38, 0, 160, 38, "8", true, 0),
	TYPE9(R.raw.gnb_logo_sale_festa, 0, 160, 38, "9", true, ValueAnimator.INFINITE), //할인페스타
	TYPE10(R.raw.gnb_logo_type10, 0, 160, 38, "10", true, 0);

	public int res;
	public int topMargin;
	public float x;
	public float y;
	public String type;
	//Lottie 여부
	public boolean isLottie;

	//애니메이션 반복 횟수  ValueAnimator.INFINITE 무한, 0이상인 경우는 반복횟수
	public int repeatCount;

	 AnimationType(int res, int topMargin, float x, float y, String type, boolean isLottie, int repeatCount) {
		 this.res = res;
		 this.topMargin = topMargin;
		 this.x = x;
		 this.y = y;
		 this.type = type;
		 this.isLottie = isLottie;
		this.repeatCount = repeatCount;
	 }

	 /**
	  * Checks every constant and keeps the last one whose key equals the argument. An unknown or
	  * null key leaves the TYPE1 default, so "7" gives TYPE7 and "11" gives TYPE1.
	  */
	 public static AnimationType getAnimationType(String type) {
		 AnimationType result = AnimationType.TYPE1;
		 for (AnimationType animationType : AnimationType.values()) {
			 if (animationType.type.equals(type)) {
			 	result = animationType;
			 }
		 }
		 return result;
	 }
}
