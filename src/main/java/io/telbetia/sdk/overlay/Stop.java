package io.telbetia.sdk.overlay;

/**
 * A stop of a Square stop list (the element type of PoiList); nothing reads its members.
 */
public class Stop {
}
