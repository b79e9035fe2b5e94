// Stand-in for the store billing helper's owned-item record (obfuscated com.c.a.a.a.d.c): the id of an item the account has bought.
package com.c.a.a.a.d;

public class c {
    private final String itemId;

    public c(String itemId) {
        this.itemId = itemId;
    }

    public String a() {
        return itemId;
    }
}
