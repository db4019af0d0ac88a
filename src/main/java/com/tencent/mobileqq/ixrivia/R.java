package com.tencent.mobileqq.ixrivia;

public final class R {
}
