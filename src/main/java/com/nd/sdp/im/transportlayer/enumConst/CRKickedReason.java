/*
 * Declares a class that has no members.
 */
package com.nd.sdp.im.transportlayer.enumConst;

public class CRKickedReason {
}
