package com.inet.http.websocket;

import com.inet.annotations.JsonData;

import java.util.ArrayList;

/**
 * The events sent to a client of the polling fallback.
 */
@JsonData
public class WebSocketEventDataList {

    private ArrayList<WebSocketEventData> events;

    /**
     * For JSON
     */
    public WebSocketEventDataList() {
    }

    /**
     * @param events the events
     */
    public WebSocketEventDataList( ArrayList<WebSocketEventData> events ) {
        this.events = events;
    }

    /**
     * @return the events
     */
    public ArrayList<WebSocketEventData> getEvents() {
        return events;
    }
}
