package com.talnenia.musically.network.request;

import com.fasterxml.jackson.core.type.TypeReference;

import net.torberen.mus.dto.ResponseDTO;

/**
 * Type references for the JSON answers the requests parse.
 */
public class TypeReferences {

    public static TypeReference<ResponseDTO<String>> stringResponseRef() {
        return new TypeReference<ResponseDTO<String>>() {
        };
    }
}
