// Stand-in for the ad SDK's config listener (obfuscated name com.torrobex.sdk.f): told about ad config changes; the project's listener adds nothing to it.
package com.torrobex.sdk;

public interface f {
}
