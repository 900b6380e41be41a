/*
 * Marks an entity field whose null value leaves the stored column unchanged on update; kept at
 * runtime so reflection can find it.
 */
package com.talnenia.chatsdk.chat.dao.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface NullIgnore {
}
