// Stand-in for the ad SDK's slot config base (obfuscated name com.elderix.sdk.model.c).
package com.elderix.sdk.model;

public class c_2 {
}
