/*
 * A plain holder with public, writable fields for a goods code, its info text and an orderable
 * count; toString prints all three.
 */
package com.velravio.data;

public class Goods {

    public String goodsdtCode;
    public String goodsdtInfo;
    public int briefOrderAbleCnt;

    @Override
    public String toString() {
        return "Goods [goodsdtCode=" + goodsdtCode +", goodsdtInfo=" + goodsdtInfo + ", briefOrderAbleCnt=" + briefOrderAbleCnt+ "]";
    }

}
