package com.torsavio.smartbaseutils.net.bean;

import java.io.Serializable;

/**
 * Base type of the request and response bodies that MarsBaseOKDao sends and parses.
 */
public class MarsNetEntity implements Serializable {
}
