/*
 * Holds one Jackson ObjectMapper, created at class load and shared by all callers.
 */
package com.talnenia.lively.network.util;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonMapper
{
  private static final ObjectMapper mapper = new ObjectMapper();

  public static ObjectMapper getMapper()
  {
    return mapper;
  }
}
