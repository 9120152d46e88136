package com.lanbero.gamesdk.common.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.List;

/**
 * The login config reply: data is the server's order of login types, e.g. ["app-mobile"].
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginConfigData extends HttpData<List<String>> {
}
