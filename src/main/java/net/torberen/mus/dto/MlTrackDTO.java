/*
 * Empty subclass of ForeignTrackDTO that adds no fields or methods.
 */
package net.torberen.mus.dto;

public class MlTrackDTO extends ForeignTrackDTO {
}
