// Stand-in for the Liquid union ad SDK's feed ad: the app only keeps a (never filled) list of them.
package com.liquid.union.sdk;

public class UnionFeedAd {
}
