package com.lanbero.gamesdk.common.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The data of a reply whose meta alone matters (e.g. sending a verify code); its fields are not
 * read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultData {
}
