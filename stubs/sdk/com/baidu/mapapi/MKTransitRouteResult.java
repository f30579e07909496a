// Stand-in for the Baidu map SDK class (no key check, no key made): the stand-in search makes no
// routes, so this result type stays bare.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
