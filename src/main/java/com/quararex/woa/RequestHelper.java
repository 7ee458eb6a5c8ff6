/*
 * Sends an SDK request through HttpRequester after appending fixed client parameters, and turns a
 * missing network or a null response into error results.
 */
package com.quararex.woa;

import android.content.Context;

public final class RequestHelper {
    public static int getNetworkErrorCode(Context ctx) {
        // Returns one code when the network type is WIFI and the other for any other type.
        return "WIFI".equals(ChannelProvider.getNetworkType(ctx)) ? -10801308 : -10801306;
    }

    public static SdkResult doRequest(Context ctx, String hosts, String requestUrl, String params, String proxy) {
        SdkResult result = null;
        // With no network type, no request is made and a default SdkResult is returned.
        if(StringUtils.isEmpty(ChannelProvider.getNetworkType(ctx))) {
            result = new SdkResult();
        }
        else {
            // params must already be a query string. For example, "a=1" becomes "a=1&appid=" plus
            // the loaded app id, followed by "&areaid=1&clientversion=2.3.3&endpointos=android".
            String query = params + "&appid=";
            query = query + AppKeys.loadAppId(ctx);
            query = query + "&areaid=";
            query = query + "1";
            query = query + "&clientversion=";
            query = query + "2.3.3";
            query = query + "&endpointos=";
            query = query + "android";
            SdkResult response = new HttpRequester(hosts, proxy).request(ctx, requestUrl, query);
            // A null response becomes code -10801307; a non-null response is logged and returned
            // as it is.
            if(response == null) {
                result = new SdkResult( - 10801307, "resp null");
            }
            else {
                Logger.logInfo("HttpClientUtil", "HOST[" + hosts + "]PATH[" + requestUrl + "]REQ[" + query + "] return[" + response + "]");
                result = response;
            }
        }

        return result;
    }
}
