/*
 * A mutable bean for one order line: goods code, sale price and order quantity. The defaults are
 * an empty code and zeros, so the getters return no null until a caller sets one.
 */
package com.velravio.data;

public class GoodsList {

    private String goodsCode = "";
    private double salePrice = 0;
    private int orderQty = 0;

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public double getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(double salePrice) {
        this.salePrice = salePrice;
    }

    public int getOrderQty() {
        return orderQty;
    }

    public void setOrderQty(int orderQty) {
        this.orderQty = orderQty;
    }
}
