// Stand-in for the store's billing helper (obfuscated com.c.a.a.a.b.a): an account that owns nothing unless a test says so; it connects, lists owned items and answers a purchase as cancelled unless the item is owned.
package com.c.a.a.a.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class a {
    private static final int OK = 0;
    private static final int USER_CANCELLED = 1;

    /** Item ids the store account owns; empty unless a test calls setOwned. */
    private static final Set<String> owned = new LinkedHashSet<String>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Counts disconnections; an answer posted before the latest one is dropped. */
    private int disconnections;

    private a() {
    }

    /** Test-only: makes the store account own (or no longer own) the item. */
    public static synchronized void setOwned(String itemId, boolean isOwned) {
        if (isOwned) {
            owned.add(itemId);
        } else {
            owned.remove(itemId);
        }
    }

    private static synchronized boolean owns(String itemId) {
        return owned.contains(itemId);
    }

    private static synchronized ArrayList<com.c.a.a.a.d.c> ownedItems() {
        ArrayList<com.c.a.a.a.d.c> items = new ArrayList<com.c.a.a.a.d.c>();
        for (String itemId : owned) {
            items.add(new com.c.a.a.a.d.c(itemId));
        }
        return items;
    }

    public static a a(Context context, int mode) {
        return new a();
    }

    /** Connects; the listener hears status 0 (connected). */
    public void a(final com.c.a.a.a.c.c listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(OK);
            }
        });
    }

    /**
     * Lists the items the account owns. The stand-in's purchases carry no group or date, so every
     * owned item is listed whatever the group, page and date range asked for.
     */
    public void a(String groupId, int page, int pageSize, String fromDate, String toDate,
                  final com.c.a.a.a.c.a listener) {
        final ArrayList<com.c.a.a.a.d.c> items = ownedItems();
        post(new Runnable() {
            @Override
            public void run() {
                listener.a(new com.c.a.a.a.d.b(OK), items);
            }
        });
    }

    /**
     * Buys an item: nobody pays in the stand-in, so the purchase is cancelled, unless the account
     * owns the item already (a test said so), which answers success with a receipt.
     */
    public void a(String groupId, final String itemId, boolean flag,
                  final com.c.a.a.a.c.e listener) {
        final boolean bought = owns(itemId);
        post(new Runnable() {
            @Override
            public void run() {
                if (bought) {
                    listener.a(new com.c.a.a.a.d.b(OK), new com.c.a.a.a.d.e());
                } else {
                    listener.a(new com.c.a.a.a.d.b(USER_CANCELLED), null);
                }
            }
        });
    }

    /** Disconnects: answers still on their way are dropped. */
    public void e() {
        disconnections++;
    }

    /** Answers later on the main thread, as the store would, unless disconnected by then. */
    private void post(final Runnable answer) {
        final int postedAt = disconnections;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (postedAt == disconnections) {
                    answer.run();
                }
            }
        });
    }
}
