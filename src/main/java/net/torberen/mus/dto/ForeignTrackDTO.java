/*
 * Empty track type with no members; MlTrackDTO extends it.
 */
package net.torberen.mus.dto;

public class ForeignTrackDTO {
}
