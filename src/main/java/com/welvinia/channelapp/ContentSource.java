/*
 * Content provider contract with one asynchronous load call, plus a static holder field for a
 * shared provider instance.
 */
package com.welvinia.channelapp;

import tasks.Task;

public interface ContentSource {
    static class ContentSourceHolder {
        public static ContentSource providerInstance;
    }

    Task<app.ui.LabeledFlag> loadContent();
}
