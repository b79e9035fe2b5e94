// Stand-in for the store billing helper's connection listener (obfuscated com.c.a.a.a.c.c): told once the helper is connected, with a status code (0: connected).
package com.c.a.a.a.c;

public interface c {
    void a(int status);
}
