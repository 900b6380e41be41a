package net.torberen.mus.dto.sift;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Base of the filter service's JSON replies; unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SiftGenericRespDTO implements Serializable {
}
