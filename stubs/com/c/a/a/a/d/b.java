// Stand-in for the store billing helper's result (obfuscated com.c.a.a.a.d.b): a response code, 0 for success.
package com.c.a.a.a.d;

public class b {
    private final int code;

    public b(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
