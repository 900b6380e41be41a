package net.torberen.mus.dto;

import java.io.Serializable;

/**
 * Notify dto class
 *
 */
public interface NotifyDTO extends Serializable {
}
