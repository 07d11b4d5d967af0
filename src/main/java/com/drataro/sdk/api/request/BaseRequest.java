/*
 * Deprecated empty request base that adds nothing beyond the constants interface it implements.
 */
package com.drataro.sdk.api.request;

import com.drataro.sdk.IPMSConsts;

@Deprecated
public class BaseRequest implements IPMSConsts {

    public BaseRequest() {

    }
}
