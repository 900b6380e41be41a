/*
 * Names the settings store and its keys; MainActivity reads preferences by each constant's name.
 */
package com.torrobex.crystalexpress.config;

public enum SettingConfig {
    APP_SHAREPREFERENCES,
    MINIMUM_AD_SERVING_POSITION,
    AD_SERVING_FREQUENCY,
    FETCH_POLICIES,
    AD_LOAD_PER_DAY,
    AD_LOAD_PER_HOUR,
    AUDIENCE_TARGETING_TAG
}
