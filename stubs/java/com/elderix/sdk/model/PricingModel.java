// Stand-in for the ad SDK's PricingModel (CPD: cost per day, CPH: cost per hour, CPM: per thousand views).
package com.elderix.sdk.model;

public enum PricingModel {
    CPD, CPH, CPM
}
