// Stand-in for the store billing helper's purchase receipt (obfuscated com.c.a.a.a.d.e): handed over with a successful purchase; callers read nothing from it.
package com.c.a.a.a.d;

public class e {
}
