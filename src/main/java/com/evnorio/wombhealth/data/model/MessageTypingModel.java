/*
 * Carries a typing flag plus a string-to-string map supplied by the caller; the map is kept by
 * reference, so later changes the caller makes to it show through getTypingModelMap.
 */
package com.evnorio.wombhealth.data.model;

import java.util.Map;

public class MessageTypingModel {
    private Map<String, String> typingModelMap;
    private boolean isTyping;

    public MessageTypingModel(Map<String, String> typingModelMap, boolean isTyping) {
        this.typingModelMap = typingModelMap;
        this.isTyping = isTyping;
    }

    public Map<String, String> getTypingModelMap() {
        return typingModelMap;
    }

    public void setTypingModelMap(Map<String, String> typingModelMap) {
        this.typingModelMap = typingModelMap;
    }

    public boolean isTyping() {
        return isTyping;
    }

    public void setTyping(boolean typing) {
        isTyping = typing;
    }
}
