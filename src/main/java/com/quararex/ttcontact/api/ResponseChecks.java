/*
 * Null-tolerant checks on a BaseResponse: a null response counts as failure, never as success.
 */
package com.quararex.ttcontact.api;

import com.quararex.ttcontact.api.response.BaseResponse;

public final class ResponseChecks {
	
    /**
     * True for a null response or one whose isSuccess is false.
     */
    public static boolean isFailure(BaseResponse baseResponse) {
    	boolean result;
    	if(baseResponse == null || !baseResponse.isSuccess()) 
    		result = true;
    	else 
    		result = false;
    	return result;
    }
    
    /**
     * Null gives false; otherwise the response's own isSuccess is returned.
     */
    public static boolean isSuccess(BaseResponse baseResponse) {
    	boolean result;
    	if(baseResponse == null) 
    		result = false;
    	else
    		return baseResponse.isSuccess();
    	return result;
    }
    
}
