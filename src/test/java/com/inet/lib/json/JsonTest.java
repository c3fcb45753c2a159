/*
 * Checks the reflective JSON mapper on classes marked with JsonData. A round trip must restore
 * escaped strings, surrogate pairs, longs, booleans, doubles, enums, nested lists, maps and int
 * arrays, and must write the same text again. Generic root types are given through
 * JsonParameterizedType or an element class. Untyped maps read into Boolean, Integer, Double and
 * nested maps. Malformed text and wrong value types raise JsonException, unknown fields can be
 * collected as raw JSON, and resolvers choose subclasses or field types. The last test sends a map
 * through EncodedWriter and EncodedReader.
 */
package com.inet.lib.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.annotations.JsonData;
import com.inet.lib.io.StringBuilderWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;

public class JsonTest {

    enum Color { RED, GREEN }

    @JsonData
    static class Item {
        String name;
        int count;

        Item() {
        }

        Item( String name, int count ) {
            this.name = name;
            this.count = count;
        }
    }

    @JsonData
    static class Order {
        String title;
        long id;
        boolean paid;
        double total;
        Color color;
        String note;
        List<Item> items;
        Map<String, Integer> stock;
        int[] codes;
    }

    @Test
    public void roundTripOfBeanMapsListsAndScalars() {
        Order order = new Order();
        // The title mixes a quote, a backslash, a newline, accented and euro characters and a
        // surrogate pair, each of which needs escaping or multi-unit handling.
        order.title = "Quote \" back\\slash\nline \u00e9\u20ac\uD83D\uDE00";
        // The value is above the int range, so a long that passed through an int on the way would
        // not match.
        order.id = 1234567890123L;
        order.paid = true;
        order.total = 12.5;
        order.color = Color.GREEN;
        order.items = new ArrayList<>( Arrays.asList( new Item( "shirt", 2 ), new Item( "towel", 5 ) ) );
        // The map has a single key, so the repeated write below does not depend on HashMap order.
        order.stock = new HashMap<>();
        order.stock.put( "a", 1 );
        order.codes = new int[] { 7, 8 };

        Json json = new Json();
        String text = json.toJson( order );
        Order back = json.fromJson( text, Order.class );
        assertEquals( order.title, back.title );
        assertEquals( order.id, back.id );
        assertTrue( back.paid );
        assertEquals( 12.5, back.total );
        assertEquals( Color.GREEN, back.color );
        assertNull( back.note );
        assertEquals( "towel", back.items.get( 1 ).name );
        assertEquals( 5, back.items.get( 1 ).count );
        assertEquals( Integer.valueOf( 1 ), back.stock.get( "a" ) );
        assertEquals( "[7, 8]", Arrays.toString( back.codes ) );
        // Writing the restored object gives the same text, so both field order and number format
        // must stay stable.
        assertEquals( text, json.toJson( back ) );

        // generic root types, plain maps and Properties
        ArrayList<Integer> numbers = json.fromJson( "[1, 2]", new JsonParameterizedType( ArrayList.class, Integer.class ) );
        assertEquals( Arrays.asList( 1, 2 ), numbers );
        // Here the element class is passed as a separate argument.
        List<Item> items = json.fromJson( json.toJson( order.items ), List.class, Item.class );
        assertEquals( "shirt", items.get( 0 ).name );
        // The single-quoted name 'a' is accepted, and 1 and 2.5 come back as Integer and Double
        // while the null in the list is kept.
        Map<?, ?> map = json.fromJson( "{'a':true,\"b\":[1,2.5,null],\"c\":{\"d\":\"x\"}}", Map.class );
        assertEquals( Boolean.TRUE, map.get( "a" ) );
        assertEquals( Arrays.asList( 1, 2.5, null ), map.get( "b" ) );
        // The map is written back with double quotes in its original key order.
        assertEquals( "{\"a\":true,\"b\":[1,2.5,null],\"c\":{\"d\":\"x\"}}", json.toJson( map ) );
        Properties props = new Properties();
        props.setProperty( "key", "v1" );
        assertEquals( "{\"key\":\"v1\"}", json.toJson( props ) );
        // Properties read back equal to the original, so it is read as a string map.
        assertEquals( props, json.fromJson( "{\"key\":\"v1\"}", Properties.class ) );
    }

    @Test
    public void extraFieldsAndErrors() {
        Map<Object, Map<String, String>> extra = new HashMap<>();
        // The extra map is keyed by the object that was read, and maps each unknown field name to
        // its raw JSON text.
        Item item = new Json().fromJson( "{\"name\":\"n\",\"unknown\":{\"x\":[1]}}", Item.class, extra );
        assertEquals( "n", item.name );
        assertEquals( "{\"x\":[1]}", extra.get( item ).get( "unknown" ) );

        // The text is cut off after a name.
        assertThrows( JsonException.class, () -> new Json().fromJson( "{\"name\":", Item.class ) );
        // A string where an int field is expected.
        assertThrows( JsonException.class, () -> new Json().fromJson( "{\"count\":\"many\"}", Item.class ) );
        // The comma between the elements is missing.
        assertThrows( JsonException.class, () -> new Json().fromJson( "[1 2]", List.class ) );
    }

    /**
     * Has no fields or annotation, so the registered resolver picks the concrete class.
     */
    static abstract class Shape {
    }

    static class Circle extends Shape {
        int radius;
    }

    @JsonData
    static class Event {
        String kind;
        Object data;

        /**
         * Returns kind before data, and the test below expects kind to be set by the time data is
         * typed, even though the JSON text gives data first.
         */
        static Field[] getDeclaredFields() throws NoSuchFieldException {
            return new Field[] { Event.class.getDeclaredField( "kind" ), Event.class.getDeclaredField( "data" ) };
        }
    }

    @Test
    public void subTypesAndTypeResolver() {
        // getTypeId gives the name written to the "type" property and getSubType maps it back,
        // with null for any other class or id.
        Json.registerTypeResolver( Shape.class, new JsonSubTypeResolver<Shape>() {
            @Override
            public String getTypeId( Shape value ) {
                return value instanceof Circle ? "circle" : null;
            }

            @Override
            public Class<? extends Shape> getSubType( String id ) {
                return "circle".equals( id ) ? Circle.class : null;
            }
        } );
        Circle circle = new Circle();
        circle.radius = 3;
        Json json = new Json();
        String text = json.toJson( Arrays.asList( circle ) );
        // The type id is written as the first property, before the fields of the subclass.
        assertEquals( "[{\"type\":\"circle\",\"radius\":3}]", text );
        List<Shape> shapes = json.fromJson( text, List.class, Shape.class );
        assertEquals( 3, ((Circle)shapes.get( 0 )).radius );

        // the type of "data" follows the "kind" read before it, as the websocket events need
        JsonTypeResolver resolver = new JsonTypeResolver() {
            @Override
            protected Type getGenericType( Object parent, Field field ) {
                if( field.getName().equals( "data" ) && "item".equals( ((Event)parent).kind ) ) {
                    return Item.class;
                }
                return super.getGenericType( parent, field );
            }
        };
        Event event = json.fromJson( "{\"data\":{\"name\":\"n\",\"count\":1},\"kind\":\"item\"}", Event.class, resolver );
        assertEquals( "n", ((Item)event.data).name );
        event = json.fromJson( "{\"data\":{\"name\":\"n\"},\"kind\":\"other\"}", Event.class );
        // Without the resolver, the Object field gets a LinkedHashMap.
        assertEquals( LinkedHashMap.class, event.data.getClass() );
    }

    @Test
    public void encodedWriterToEncodedReader() throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put( "event", "ping" );
        // The non-ASCII text, including a surrogate pair, checks that the encoding keeps every
        // character.
        data.put( "data", "gr\u00fc\u00dfe \u20ac \uD83D\uDE00" );

        StringBuilderWriter out = new StringBuilderWriter();
        try( EncodedWriter enc = new EncodedWriter( out ) ) {
            new Json().toJson( data, enc );
        }
        String encoded = out.toString();
        // The encoded text starts with something other than a brace and differs from plain JSON,
        // so the writer really transforms the text.
        assertNotEquals( '{', encoded.charAt( 0 ) );
        assertNotEquals( new Json().toJson( data ), encoded );
        try( EncodedReader reader = new EncodedReader( new FastStringReader( encoded ) ) ) {
            assertEquals( data, new Json().fromJson( reader, Map.class ) );
            // false here means the reader recognised the current format rather than the old one.
            assertEquals( false, reader.isOldDecoding() );
        }

        // the same through UTF-8 streams; the writer needs no flush
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The writer is neither flushed nor closed, yet its bytes must already be complete for the
        // reader.
        new Json().toJson( data, new EncodedWriter( bytes ) );
        EncodedReader reader = new EncodedReader( new ByteArrayInputStream( bytes.toByteArray() ) );
        assertEquals( data, new Json().fromJson( reader, Map.class ) );
    }
}
