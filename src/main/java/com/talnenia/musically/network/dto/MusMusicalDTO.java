/*
 * Adds no members to MusicalDTO; it only marks the type as Serializable.
 */
package com.talnenia.musically.network.dto;

import java.io.Serializable;

import net.torberen.mus.dto.MusicalDTO;

public class MusMusicalDTO extends MusicalDTO implements Serializable {
}
