package com.talnenia.common.bundle.stub;

public final class R {

}
