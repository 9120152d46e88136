package com.lanbero.gamesdk.common.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

/**
 * The pay config reply: data is the server's list of pay types, e.g. ["wxPay","aliPay"].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayConfigData extends HttpData<List<String>> {
}
