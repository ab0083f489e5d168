package io.telbetia.sdk.overlay;

/**
 * A stop of a Square stop list (the element type of PoiList); nothing reads its members. Name kept
 * as its callers use it.
 */
public class f {
}
