package com.github.brarovo.proxycore;
interface IHandler {
    void handle(in byte[] data);
}
