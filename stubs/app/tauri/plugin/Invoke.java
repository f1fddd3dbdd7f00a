/*
 * Stand-in for the Tauri Android library's Invoke, which can't be had here: one call from the web
 * page. c holds its raw JSON args and d the parser that reads them. What the command answers is
 * kept in resolved, data and error, for the host to read.
 */
package app.tauri.plugin;

public final class Invoke {

    public final String c;
    public final ArgsParser d = new ArgsParser();
    public boolean resolved;
    public JSObject data;
    public String error;

    public Invoke(String args) {
        this.c = args;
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
