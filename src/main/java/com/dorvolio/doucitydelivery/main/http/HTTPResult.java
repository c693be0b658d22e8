/*
 * Envelope with three fields and no setters, filled by a JSON parser. returnData takes whatever
 * type the caller gives T when parsing.
 */
package com.dorvolio.doucitydelivery.main.http;

/**
 * Response envelope {returnCode, returnMsg, returnData}; "100" is success.
 */
public class HTTPResult<T> {

    private String returnCode;
    private String returnMsg;
    private T returnData;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public T getReturnData() {
        return returnData;
    }
}
