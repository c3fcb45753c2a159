/*
 * Holds one event name and its payload, serialized as JSON for both WebSocket and polling clients.
 */
package com.inet.http.websocket;

import com.inet.annotations.JsonData;
import com.inet.logging.LogManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

@JsonData
public class WebSocketEventData
{
    private String event;

    private Object data;

    /**
     * The no-argument constructor lets the JSON reader create an instance before it fills the
     * fields.
     */
    private WebSocketEventData()
    {
    }

    public WebSocketEventData( String event, Object data )
    {
        this.event = event;
        this.data = data;
    }

    /**
     * @return the data
     */
    public Object getData()
    {
        return data;
    }

    /**
     * @return the event
     */
    public String getEvent()
    {
        return event;
    }

    /**
     * Fields to serialize
     * 
     * @return array of fields of this class
     */
    public static Field[] getDeclaredFields()
    {
        // Returns event then data; if a lookup fails, the error is logged and the array holds only
        // the fields that were found.
        ArrayList<Field> fields = new ArrayList<>();
        try
        {
            fields.add( WebSocketEventData.class.getDeclaredField( "event" ) );
            fields.add( WebSocketEventData.class.getDeclaredField( "data" ) );
        }
        catch( NoSuchFieldException e )
        {
            LogManager.getLogger( "Webserver" ).error( e );
        }
        catch( SecurityException e )
        {
            LogManager.getLogger( "Webserver" ).error( e );
        }
        return fields.toArray( new Field[fields.size()] );
    }

}
