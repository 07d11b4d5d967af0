/*
 * Product currently on air: name, code, display type and prices, all kept as strings.
 */
package com.velravio.api;

public class ApiResponseTvOnair {

    public String prevSalePrice;
    public String goodsName;
    public String orgPrice;
    public String tvCouponPrice;
    public String goodsCode;
    public String finalPrice;
    public String norestAllotMonths;
    public String dcRate;
    public String displayType;
}
