package com.renvifen.dice;

/**
 * The market billing service's answer codes; each code's number is its ordinal.
 */
public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;

    public static ResponseCode fromCode(int code) {
        ResponseCode[] codes = values();
        return code >= 0 && code < codes.length ? codes[code] : RESULT_ERROR;
    }
}
