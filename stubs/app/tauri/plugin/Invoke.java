/*
 * Stand-in for the Tauri Android library's Invoke, which can't be had here: one call from the web
 * page. parseArgs reads its raw JSON args into the args class, handing the work on to Jackson.
 * What the command answers is kept in resolved, data and error, for the host to read.
 */
package app.tauri.plugin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class Invoke {

    private static final ObjectMapper jsonMapper =
            new ObjectMapper().disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    private final String argsJson;
    public boolean resolved;
    public JSObject data;
    public String error;

    public Invoke(String argsJson) {
        this.argsJson = argsJson;
    }

    public <T> T parseArgs(Class<T> type) {
        try {
            return jsonMapper.readValue(argsJson, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void resolve() {
        resolved = true;
    }

    public void resolve(JSObject data) {
        this.data = data;
        resolved = true;
    }

    public void reject(String error) {
        this.error = error;
    }
}
