/*
 * Element-free marker annotation for fields, retained at runtime so reflection can detect it.
 */
package com.talnenia.lively.service.storage.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface FieldAnnotation {

}
