// Stand-in for the Tencent QQ SDK: the listener type of QQ API requests (the app makes none).
package com.tencent.tauth;

public interface IRequestListener {
}
