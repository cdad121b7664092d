// Stand-in for the app's backend (webapi/webhis/image/apk servers), used only by tests and local runs.
package com.nd.stub.server;

/**
 * One part of the stand-in backend. A part registers its handlers by route in {@link #register}; the
 * route is the base ("api", "his", "img" or "apk") and the action, e.g. "api/Check/forcedupgrade"
 * (case-insensitive). A route ending in "*" takes every action that starts with what comes before it.
 * Add the part to {@link Server#PARTS}.
 */
public interface Api {

    void register(Server server);

    /** Answers one request; set the answer with one of Call's answer methods. */
    interface Handler {
        void handle(Call call) throws Exception;
    }
}
