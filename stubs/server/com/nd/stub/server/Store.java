// Stand-in for the app's backend: the in-memory state of the stand-in server, seeded from seed.json.
package com.nd.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server's state: a copy of seed.json that handlers read and change. Top-level arrays are the
 * collections (accounts, orders, ...), top-level objects the settings. Handlers run one at a time under
 * this object's lock, so they need no locking of their own.
 */
public final class Store {

    private final JsonObject seed;
    private JsonObject data;

    Store(JsonObject seed) {
        this.seed = seed;
        reset();
    }

    /** Back to the seed. */
    public synchronized void reset() {
        data = seed.deepCopy();
    }

    /** The whole state. */
    public JsonObject root() {
        return data;
    }

    /** The collection of that name, created empty when the seed has none. */
    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The settings object of that name, created empty when the seed has none. */
    public JsonObject obj(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonObject());
        }
        return data.getAsJsonObject(name);
    }

    /** The first element of the collection whose key has that value (compared as text), or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** A new number for that counter: one more than the last, starting after the seed's "ids" value. */
    public long nextId(String counter) {
        JsonObject ids = obj("ids");
        long id = (ids.has(counter) ? ids.get(counter).getAsLong() : 0) + 1;
        ids.addProperty(counter, id);
        return id;
    }
}
