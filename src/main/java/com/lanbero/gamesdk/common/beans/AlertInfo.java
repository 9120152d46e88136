package com.lanbero.gamesdk.common.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The alert part of a heartbeat reply; its fields are not read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AlertInfo {
}
