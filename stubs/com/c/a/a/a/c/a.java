// Stand-in for the store billing helper's purchase-list listener (obfuscated com.c.a.a.a.c.a): gets the query result and the list of owned items (com.c.a.a.a.d.c).
package com.c.a.a.a.c;

import java.util.ArrayList;

public interface a {
    void a(com.c.a.a.a.d.b result, ArrayList purchases);
}
