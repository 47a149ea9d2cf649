package com.github.brarovo.proxycore;
interface IPublisher {
    void publish(in byte[] data);
}
