package com.drataro.sdk.view;

import com.drataro.sdk.IPMSConsts;

/**
 * 핸드폰에서 보여지는 symbol성 icon을 지원하는 class
 */
public class Badge implements IPMSConsts {

}
