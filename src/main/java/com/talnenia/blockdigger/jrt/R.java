package com.talnenia.blockdigger.jrt;

public final class R {

}
