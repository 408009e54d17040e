package com.nd.smartcan.frame.command.policy;

/**
 * Decides whether the outcome of a command is still wanted when it arrives (for instance, whether
 * the page that posted it is still there).
 */
public interface HandlePolicy {

    boolean shouldHandle();
}
