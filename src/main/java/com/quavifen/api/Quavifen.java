package com.quavifen.api;

import com.quavifen.api.http.Client;
import com.quavifen.api.http.URL;

import org.json.JSONObject;

/**
 * Waiting-room (traffic queue) client, written from what its callers use: Start asks the server
 * for a place in the queue of an action, then asks again every TTL seconds while the reply says
 * "wait", and tells the listener each reply (Continue with the queue state, then Success, Blocking
 * or Error). StopContinue leaves the queue as the user's stop; END tells the server the visit is
 * over. Server replies are JSON: code (200 pass, 201 wait, 301 blocked), key, ttl, tps, and the
 * queue state that ContinueData reads.
 */
public class Quavifen {

    public interface Listener {
        void quavifenMessage(Quavifen quavifen, EvnetCode eventCode);
    }

    public enum EvnetCode {
        Success(200), Continue(201), ContinueInterval(202), UserStop(300), Blocking(301), Error(500);

        private final int value;

        EvnetCode(int value) { this.value = value; }

        public int value() { return value; }

        public boolean isSuccess() { return this == Success; }
        public boolean isContinue() { return this == Continue || this == ContinueInterval; }
        public boolean isStop() { return this == UserStop; }
        public boolean isBlocking() { return this == Blocking; }

        public static EvnetCode toEnum(int value) {
            for (EvnetCode code : values()) {
                if (code.value == value) return code;
            }
            return Error;
        }
    }

    /** The last server reply: its code, how many seconds to wait before asking again, the throughput. */
    public static class Response {
        private final int code;
        private final int ttl;
        private final int tps;

        Response(JSONObject reply) {
            code = reply.optInt("code", EvnetCode.Error.value());
            ttl = reply.optInt("ttl", 1);
            tps = reply.optInt("tps");
        }

        public int getCode() { return code; }
        public int getTTL() { return ttl; }
        public int getTPS() { return tps; }
    }

    private static Quavifen current;

    private final Property property;
    private final Listener listener;
    private volatile boolean stopped = false;
    private String key = "";
    private Response response = new Response(new JSONObject());
    private ContinueData continueData = new ContinueData(new JSONObject());

    private Quavifen(Property property, Listener listener) {
        this.property = property;
        this.listener = listener;
    }

    public static synchronized Quavifen Start(Property property, Listener listener) {
        if (current != null) current.stopped = true;
        final Quavifen quavifen = new Quavifen(property, listener);
        current = quavifen;
        new Thread(quavifen::run, "quavifen").start();
        return quavifen;
    }

    /** Ends the current visit: polling stops and the server frees the place. */
    public static synchronized void END() {
        final Quavifen quavifen = current;
        current = null;
        if (quavifen == null) return;
        quavifen.stopped = true;
        if (quavifen.key.isEmpty()) return;
        new Thread(() -> {
            try {
                quavifen.request("end");
            } catch (Exception e) {
                // the server frees the place by itself once the key is no longer asked for
            }
        }, "quavifen-end").start();
    }

    public void StopContinue() {
        if (stopped) return;
        stopped = true;
        listener.quavifenMessage(this, EvnetCode.UserStop);
    }

    public Property getProperty() { return property; }
    public Response getResponse() { return response; }
    public ContinueData getContinueData() { return continueData; }

    private void run() {
        EvnetCode code;
        try {
            code = reply(request("start"));
            while (code == EvnetCode.Continue && !stopped) {
                listener.quavifenMessage(this, code);
                Thread.sleep(Math.max(1, response.getTTL()) * 1000L);
                if (stopped) return;
                code = reply(request("check"));
            }
        } catch (Exception e) {
            code = EvnetCode.Error;
        }
        if (!stopped) listener.quavifenMessage(this, code);
    }

    private JSONObject request(String opcode) throws Exception {
        Client client = new Client();
        client.setURL(URL.make(property));
        client.setTimeout(10);
        client.addParam("opcode", opcode);
        client.addParam("aid", property.getActionID());
        client.addParam("key", key);
        return new JSONObject(client.execute());
    }

    private EvnetCode reply(JSONObject reply) {
        response = new Response(reply);
        continueData = new ContinueData(reply);
        key = reply.optString("key", key);
        property.setUiLimits(reply.optInt("ui_wait_time"), reply.optInt("ui_wait_count"), reply.optInt("ui_next_count"));
        return EvnetCode.toEnum(response.getCode());
    }
}
