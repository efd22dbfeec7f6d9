/*
 * Sends chat events (message, typing, stop typing, new conversation, read, join conversation) over
 * a Socket.IO client as JSON objects that carry the caller's token. Each emit method follows the
 * same path: it builds the payload, then emits on the held socket, calling connect first if it is
 * not connected. When the held socket is null, the method has the application object create a new
 * socket from the access token stored in the session. It then adopts the static socket the
 * application exposes, emits, and sends a local broadcast announcing the reconnection.
 */
package com.evnorio.wombhealth.data.helperClasses;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evnorio.wombhealth.utils.SessionManager;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.github.nkzawa.socketio.client.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketIOManager {

    private static final String TAG = "SocketIOManager";

    /**
     * Starts as the socket passed in; it is replaced by the application's static socket the first
     * time an emit finds it null, and later calls reuse that socket.
     */
    private Socket mSocket;
    /**
     * Used only for its application context and Application object, which are needed to read the
     * session token, rebuild the socket and send the broadcast.
     */
    private Activity mActivity;

    public SocketIOManager(Socket socket, Activity activity){
        this.mSocket = socket;
        this.mActivity = activity;
    }

    /**
     * The timestamp is sent as given, with no unit conversion; a JSONException while building the
     * payload is only printed, so the event is still emitted with whatever fields were set.
     */
    public void emitMessageEvent(String message, String token, long timeStamp, String conversationId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", message);
            jsonObject.put("token", token);
            jsonObject.put("timestamp",timeStamp);
            jsonObject.put("conversationId", conversationId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mSocket != null) {
            if (mSocket.connected()) {
                mSocket.emit("message", jsonObject);
            } else {
                // With this client, events emitted before the connection completes are buffered
                // and sent once it connects, so emitting straight after connect() does not need to
                // wait.
                mSocket.connect();
                mSocket.emit("message", jsonObject);
            }
        } else {
            // The session's stored token is used to build the new socket, not the token argument,
            // which only goes into the payload.
            String token2 = new SessionManager(mActivity.getApplicationContext()).getUserAccessToken();
            ((WombApplication)mActivity.getApplication()).initNewSocketIOInstance(token2,false);
            // The new instance is read from the static field on the application class, so
            // initNewSocketIOInstance must have assigned it before this line.
            mSocket = WombApplication.mSocket;
            if(mSocket.connected())
                mSocket.emit("message", jsonObject);
            else {
                mSocket.connect();
                mSocket.emit("message", jsonObject);
            }
            // Sent only on the path that created a new socket, so listeners can react to the fresh
            // connection; the normal path sends nothing.
            sendSocketReconnectedBroadcast();
        }
    }


    /**
     * The payload holds just the token and conversation id; sent under the event name "typing".
     */
    public void emitTypingEvent(String token, String conversationId){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("token", token);
            jsonObject.put("conversationId", conversationId);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        if(mSocket != null) {
            if (mSocket.connected())
                mSocket.emit("typing", jsonObject);
            else {
                mSocket.connect();
                mSocket.emit("typing", jsonObject);
            }
        } else {
            String token2 = new SessionManager(mActivity.getApplicationContext()).getUserAccessToken();
            ((WombApplication)mActivity.getApplication()).initNewSocketIOInstance(token2,false);
            mSocket = WombApplication.mSocket;
            if(mSocket.connected())
                mSocket.emit("typing", jsonObject);
            else {
                mSocket.connect();
                mSocket.emit("typing", jsonObject);
            }
            sendSocketReconnectedBroadcast();
        }
    }

    /**
     * Same payload shape as the typing event, sent under "stopTyping".
     */
    public void emitStopTypingEvent(String token, String conversationId){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("token", token);
            jsonObject.put("conversationId", conversationId);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        if(mSocket != null) {
            if (mSocket.connected())
                mSocket.emit("stopTyping", jsonObject);
            else {
                mSocket.connect();
                mSocket.emit("stopTyping", jsonObject);
            }
        } else {
            String token2 = new SessionManager(mActivity.getApplicationContext()).getUserAccessToken();
            ((WombApplication)mActivity.getApplication()).initNewSocketIOInstance(token2,false);
            mSocket = WombApplication.mSocket;
            if(mSocket.connected())
                mSocket.emit("stopTyping", jsonObject);
            else {
                mSocket.connect();
                mSocket.emit("stopTyping", jsonObject);
            }
            sendSocketReconnectedBroadcast();
        }
    }

    /**
     * Starts a conversation with exactly one recipient: person and kind become a single object
     * inside the "recipients" array, alongside the group flag, first message, timestamp and token.
     */
    public void emitNewConversationEvent(boolean group, String message, String person, String kind, long timeStamp, String token){
        JSONObject jsonObject = new JSONObject();
        JSONArray recipentArray = new JSONArray();
        try{
            jsonObject.put("group", group);
            jsonObject.put("message", message);
                // The JSONArray is built in the same try block, so if a put fails, "recipients"
                // and any later fields are missing from the payload.
                JSONObject recipentObject = new JSONObject();
                recipentObject.put("person", person);
                recipentObject.put("kind", kind);
                recipentArray.put(recipentObject);
            jsonObject.put("recipients", recipentArray);
            jsonObject.put("timestamp", timeStamp);
            jsonObject.put("token", token);
        }  catch (JSONException e) {
            e.printStackTrace();
        }
        if (mSocket != null) {
            if (mSocket.connected()) {
                mSocket.emit("newConversation", jsonObject);
            } else {
                mSocket.connect();
                mSocket.emit("newConversation", jsonObject);
            }
        } else {
            String token2 = new SessionManager(mActivity.getApplicationContext()).getUserAccessToken();
            ((WombApplication)mActivity.getApplication()).initNewSocketIOInstance(token2,false);
            mSocket = WombApplication.mSocket;
            if(mSocket.connected())
                mSocket.emit("newConversation", jsonObject);
            else {
                mSocket.connect();
                mSocket.emit("newConversation", jsonObject);
            }
            sendSocketReconnectedBroadcast();
        }
    }

    /**
     * Sent under the event name "read" with the conversation id and token.
     */
    public void emitConversationReadEvent(String conversationId, String token){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("conversationId", conversationId);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mSocket != null) {
            if (mSocket.connected()) {
                mSocket.emit("read", jsonObject);
            } else {
                mSocket.connect();
                mSocket.emit("read", jsonObject);
            }
        } else {
            String token2 = new SessionManager(mActivity.getApplicationContext()).getUserAccessToken();
            ((WombApplication)mActivity.getApplication()).initNewSocketIOInstance(token2,false);
            mSocket = WombApplication.mSocket;
            if(mSocket.connected())
                mSocket.emit("read", jsonObject);
            else {
                mSocket.connect();
                mSocket.emit("read", jsonObject);
            }
            sendSocketReconnectedBroadcast();
        }
    }

    /**
     * Sent under "joinConversation" with the same two fields as the read event.
     */
    public void emitJoinConversationEvent(String conversationId, String token){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("conversationId", conversationId);
            jsonObject.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mSocket != null) {
            if (mSocket.connected()) {
                mSocket.emit("joinConversation", jsonObject);
            } else {
                mSocket.connect();
                mSocket.emit("joinConversation", jsonObject);
            }
        } else {
            String token2 = new SessionManager(mActivity.getApplicationContext()).getUserAccessToken();
            ((WombApplication)mActivity.getApplication()).initNewSocketIOInstance(token2,false);
            mSocket = WombApplication.mSocket;
            if(mSocket.connected())
                mSocket.emit("joinConversation", jsonObject);
            else {
                mSocket.connect();
                mSocket.emit("joinConversation", jsonObject);
            }
            sendSocketReconnectedBroadcast();
        }
    }

    private void sendSocketReconnectedBroadcast(){
        // The action string is the numeric constant turned into text, so a receiver must register
        // an IntentFilter with that same String.valueOf form, e.g. the code 7 would give the
        // action "7".
        Intent intent = new Intent(String.valueOf(AppNumerics.SOCKET_RECONNECTED_BROADCAST_CODE));
        // LocalBroadcastManager delivers only within this app process.
        LocalBroadcastManager.getInstance(mActivity.getApplicationContext()).sendBroadcast(intent);
    }

}
