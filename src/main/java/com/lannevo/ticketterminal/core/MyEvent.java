package com.lannevo.ticketterminal.core;

/**
 * An event posted on EventBus, named by its tag.
 */
public class MyEvent {
    private final EventTag tag;

    public MyEvent(EventTag tag) {
        this.tag = tag;
    }

    public EventTag getTag() {
        return tag;
    }
}
