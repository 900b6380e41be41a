package com.talnenia.musically.network.request;

import com.fasterxml.jackson.core.type.TypeReference;

import net.torberen.mus.dto.CommentDTO;
import net.torberen.mus.dto.ConfigItemDTO;
import net.torberen.mus.dto.PageDTO;
import net.torberen.mus.dto.ResponseDTO;

/**
 * Type references for the JSON answers the requests parse.
 */
public class TypeReferences {

    public static TypeReference<ResponseDTO<String>> stringResponseRef() {
        return new TypeReference<ResponseDTO<String>>() {
        };
    }

    public static TypeReference<ResponseDTO<ConfigItemDTO>> configResponseRef() {
        return new TypeReference<ResponseDTO<ConfigItemDTO>>() {
        };
    }

    public static TypeReference<ResponseDTO<Boolean>> booleanResponseRef() {
        return new TypeReference<ResponseDTO<Boolean>>() {
        };
    }

    public static TypeReference<ResponseDTO<CommentDTO>> commentResponseRef() {
        return new TypeReference<ResponseDTO<CommentDTO>>() {
        };
    }

    public static TypeReference<ResponseDTO<PageDTO<CommentDTO>>> commentPageRef() {
        return new TypeReference<ResponseDTO<PageDTO<CommentDTO>>>() {
        };
    }
}
