package com.talnenia.lively.common.util;

import app.media.AppEnvironment2;

/**
 * The live part's name for the app environment: context, resources, token and the rest come from
 * AppEnvironment2, which reads the ones ContextUtils keeps.
 */
public class AppContext extends AppEnvironment2 {
}
