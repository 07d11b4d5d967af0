/*
 * Defines the sign-in SDK's error codes, each pairing a number with a message. Most take the
 * message "E" followed by their number; ERROR_NETWORK alone carries its own text and a negative
 * code.
 */
package com.pridalio.android.paycologin;

/**
 * Error codes of the sign-in SDK. A code is shown to the user as "[3E" + code + "]".
 */
public enum Errors {
    E101(101), E102(102), E103(103), E104(104), E105(105), E106(106), E107(107), E108(108), E109(109), E110(110),
    E111(111), E112(112), E116(116), E117(117), E118(118), E119(119), E120(120), E121(121), E122(122), E123(123),
    E124(124), E125(125), E126(126), E127(127), E128(128), E129(129), E133(133), E134(134), E135(135), E136(136),
    E137(137), E138(138),
    ERROR_NETWORK(-1, "network error");

    private final int errorCode;
    private final String errorMessage;

    /**
     * The message comes from the code, so E101 gets errorCode 101 and errorMessage "E101".
     */
    Errors(int errorCode) {
        this(errorCode, "E" + errorCode);
    }

    Errors(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
