/* Stand-in for the Facebook Audience Network SDK (not served here): a load error (the stand-in
   never reports one). */
package com.facebook.ads;

public class AdError {

    private int errorCode;
    private String errorMessage = "";

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
