/*
 * Lists three activity kinds, with UNKNOWN declared first at ordinal 0.
 */
package com.torrobex.sdk;

public enum ActivityType {
    UNKNOWN,
    SINGLE_OFFER,
    MULTI_OFFER,
}
