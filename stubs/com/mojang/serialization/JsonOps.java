// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.JsonOps (plain host stand-in for this build, not the real library).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.util.Map;
import java.util.stream.Stream;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override public JsonElement empty() { return JsonNull.INSTANCE; }
    @Override public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    @Override public JsonElement createString(String s) { return new JsonPrimitive(s); }
    @Override public JsonElement createBoolean(boolean v) { return new JsonPrimitive(v); }
    @Override public JsonElement createList(Stream<JsonElement> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }
    @Override public JsonElement createMap(Map<JsonElement, JsonElement> map) {
        JsonObject o = new JsonObject();
        map.forEach((k, v) -> o.add(k.getAsString(), v));
        return o;
    }
    @Override public DataResult<Number> getNumberValue(JsonElement e) {
        if (e instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
            // Any string that parses as a decimal, such as "2.5", is read as a number here,
            // whereas the library's uncompressed JsonOps gives an error for strings.
            try { return DataResult.success(new java.math.BigDecimal(p.getAsString())); } catch (NumberFormatException ignored) {}
        }
        return DataResult.error(() -> "Not a number: " + e);
    }
    @Override public DataResult<Boolean> getBooleanValue(JsonElement e) {
        if (e instanceof JsonPrimitive p && p.isBoolean()) return DataResult.success(p.getAsBoolean());
        return DynamicOps.super.getBooleanValue(e);
    }
    @Override public DataResult<String> getStringValue(JsonElement e) {
        if (e instanceof JsonPrimitive p && (p.isString() || p.isNumber())) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + e);
    }
    @Override public DataResult<Stream<JsonElement>> getStream(JsonElement e) {
        if (e instanceof JsonArray a) return DataResult.success(a.asList().stream());
        return DataResult.error(() -> "Not a json array: " + e);
    }
    @Override public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement e) {
        if (e instanceof JsonObject o) return DataResult.success(o.entrySet().stream().map(en -> Pair.of(new JsonPrimitive(en.getKey()), en.getValue())));
        return DataResult.error(() -> "Not a JSON object: " + e);
    }
    @Override public String toString() { return "JSON"; }
}
