/*
 * Builds the order-creation request: the constructor copies four string values from a map, getApi
 * joins them into the query string, and getHost takes the host from the shared server manager.
 */
package com.lanbero.pay.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

import java.util.Map;

public class CreateBasicOrderApi implements IRequestServer, IRequestApi {

    String combGameId;
    String content;
    String sign;
    String timestamp;

    /**
     * A missing key leaves its field null, and a non-String value throws ClassCastException.
     */
    public CreateBasicOrderApi(Map<String, Object> requestParams) {
        combGameId = (String) requestParams.get("gameId");
        content = (String) requestParams.get("content");
        sign = (String) requestParams.get("sign");
        timestamp = (String) requestParams.get("timestamp");
    }

    @Override
    public String getApi() {
        // Null fields appear as the literal text "null".
        return "/comb-pay-server/api/v1/order/create?gameId="+combGameId+"&content="+content+"&sign="+sign+"&timestamp="+timestamp;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }
}
