package com.nd.apm.cs.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.torsavio.smartbaseutils.net.bean.MarsNetEntity;

/**
 * The content server's answer to an uploaded chunk.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Dentry extends MarsNetEntity {
}
