/*
 * Declares no members of its own; MusAdHelper.initAds passes an instance to g.a.
 */
package com.talnenia.musically.musad.listener;

import com.torrobex.sdk.f;

public class AdConfigListener implements f {
}
