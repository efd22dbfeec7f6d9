/*
 * Declares handlers for three chat events: an incoming LatestMessage, and typing start and stop.
 * The typing events identify the sender by id and username.
 */
package com.evnorio.wombhealth.interfaces;

import com.evnorio.wombhealth.data.pojo.chat.LatestMessage;

public interface SocketIOEventsHandler {

    void newMessage(LatestMessage latestMessage);
    void typing(String senderId, String username);
    void stopTyping(String senderId, String username);
}
