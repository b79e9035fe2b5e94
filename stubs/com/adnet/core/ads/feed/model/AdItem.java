// Stand-in for the ad feed model's AdItem: one item of an ad feed; the project only names the type (in the Dalvavel listener interfaces) and reads nothing from it.
package com.adnet.core.ads.feed.model;

public class AdItem {
}
