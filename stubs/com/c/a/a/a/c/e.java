// Stand-in for the store billing helper's purchase listener (obfuscated com.c.a.a.a.c.e): gets the result of a purchase and its receipt (null when nothing was bought).
package com.c.a.a.a.c;

public interface e {
    void a(com.c.a.a.a.d.b result, com.c.a.a.a.d.e receipt);
}
