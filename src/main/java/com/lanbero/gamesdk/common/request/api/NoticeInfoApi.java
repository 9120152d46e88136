/*
 * The notice endpoint on the host server. Being an IRequestServer too, passing it to api(...) also
 * sets the request's server.
 */
package com.lanbero.gamesdk.common.request.api;

import android.net.Uri;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/**
 * The notice list for type tp; p1..p3 go in the query, a null one as an empty value.
 */
public class NoticeInfoApi implements IRequestServer, IRequestApi {
    private final int tp;
    private final String p1, p2, p3;

    public NoticeInfoApi(int tp, String p1, String p2, String p3) {
        this.tp = tp;
        this.p1 = p1;
        this.p2 = p2;
        this.p3 = p3;
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getHostServer().getHost();
    }

    @Override
    public String getApi() {
        // Each p is encoded with Uri.encode, e.g. "a b" becomes "a%20b"; tp is an int and needs no
        // encoding.
        return "/comb-game-server/api/v1/notice?tp=" + tp + "&p1=" + Uri.encode(p1 == null ? "" : p1)
                + "&p2=" + Uri.encode(p2 == null ? "" : p2) + "&p3=" + Uri.encode(p3 == null ? "" : p3);
    }
}
